/*
 * Declares an empty Cupom class with no fields or methods.
 */
package me.dordeto;

public class Cupom {
}
