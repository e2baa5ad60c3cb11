package com.lannotix.wificam.app.Data;

/**
 * How a setting's value is shown.
 */
public class UIInfo {
}
