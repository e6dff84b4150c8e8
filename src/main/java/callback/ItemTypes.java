/*
 * Holds seven fixed integer type codes, 0 through 6, kept private and read only through static
 * getters, so callers use getTypeZero() to getTypeSix() instead of the constants.
 */
package callback;

public abstract class ItemTypes {
    /**
     * Each code equals its position in the sequence, so getTypeN returns N; for example
     * getTypeFour() returns 4.
     */
    private static final int TYPE_ZERO =0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO =2;
    private static final int TYPE_THREE =3;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_FIVE =5;
    private static final int TYPE_SIX =6;
    public static final int getTypeZero() {
        return TYPE_ZERO;
    }
    public static final int getTypeOne() {
        return TYPE_ONE;
    }
    public static final int getTypeTwo() {
        return TYPE_TWO;
    }
    public static final int getTypeThree() {
        return TYPE_THREE;
    }
    public static final int getTypeFour() {
        return TYPE_FOUR;
    }
    public static final int getTypeFive() {
        return TYPE_FIVE;
    }
    public static final int getTypeSix() {
        return TYPE_SIX;
    }
}
