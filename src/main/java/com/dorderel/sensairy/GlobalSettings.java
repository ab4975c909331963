/*
 * Declares an empty settings class with no fields or methods.
 */
package com.dorderel.sensairy;

public class GlobalSettings {
}
