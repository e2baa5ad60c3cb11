/*
 * Package-private holder with one field, an image path string.
 */
package com.jalrorio.polaroidinstantshare.adapters;

class ViewTagInformation {

    String      aImagePath;
}
