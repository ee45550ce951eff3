/*
 * Empty type that gives LineMeta.extra a target; Gson fills no fields in it.
 */
package com.calridex.country.driver.api.model;

public class Placeholder {
}
