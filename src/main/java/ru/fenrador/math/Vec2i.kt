/*
 * An integer pair named x and z, equal by value as a data class.
 */
package ru.fenrador.math

data class Vec2i(val x: Int, val z: Int)
