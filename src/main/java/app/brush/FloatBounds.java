/*
 * Mutable holder of four float edges, with public fields and no checks.
 */
package app.brush;

public class FloatBounds {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
