/*
 * Declares an empty final class with no fields or methods.
 */
package com.evrizo.main.engine;

public final class Placeholder
{
}
