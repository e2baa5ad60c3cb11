/*
 * Holds a display name, an optional icon resource id and the underlying setting value. Two entries
 * are equal when they have the same runtime class and equal values, regardless of name or icon.
 */
package com.welvirel.sharer.providers.helpers;

public class UIValue<T> {

    String name;
    int icon;
    T value;

    public UIValue(String name, T value) {
        this.name = name;
        this.value = value;
        icon = 0;
    }

    public UIValue(String name, T value, int icon) {
        this.name = name;
        this.value = value;
        this.icon = icon;
    }

    public T getValue() {
        return value;
    }

    public String getName() {
        return this.name;
    }

    public int getIcon() {
        return this.icon;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public boolean equals(Object obj) {
        // Generic types are erased, so UIValue<String> and UIValue<Integer> pass this class check
        // and are compared by their values' equals alone.
        if (obj instanceof UIValue && obj.getClass().equals(this.getClass())){
            return ((UIValue<T>) obj).value.equals(value);
        }else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return value == null ? 0 : value.hashCode();
    }
}
