/*
 * Holds a fixed set of Compose colors as static final fields and hands many of them out through
 * one-line static getters. Each field is built once, during class initialization, by passing a
 * literal to ColorKt.Color, and Java runs those initializers top to bottom in declaration order.
 * No field is reassigned, so each getter returns the same value on every call and callers need no
 * particular call order. One field, swatch102, is a List of eight colors built through
 * ColorScheme.listOf instead of a single long. Several fields repeat the same literal, so they
 * hold equal colors while remaining separate fields.
 */
package app.theme;

import java.util.List;

import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.graphics.ColorKt;

import graphics.ColorScheme;

/**
 * Marked abstract and given no constructor body or instance members, so all use goes through the
 * static getters. The first call to any getter triggers class initialization, which runs every
 * field initializer below before the getter returns, including the ColorScheme.listOf call for
 * swatch102.
 */
public abstract class ColorPalette {
    /**
     * In Java a Compose Color is seen as the long that the inline class wraps, which is why these
     * fields are typed long and not Color. The stored value is the packed Color produced by
     * ColorKt.Color, not the literal argument, so a field should be handed back to Compose as a
     * Color and not read as an ARGB integer.
     */
    private static final long swatch1 = ColorKt.Color(4281310042L);
    private static final long swatch2 = ColorKt.Color(4293874512L);
    private static final long swatch3 = ColorKt.Color(4283076834L);
    private static final long swatch4 = ColorKt.Color(4292890235L);
    private static final long swatch5 = ColorKt.Color(4293955877L);
    private static final long swatch6 = ColorKt.Color(4282296937L);
    private static final long swatch7 = ColorKt.Color(4294861407L);
    private static final long swatch8 = ColorKt.Color(4284063729L);
    private static final long swatch9 = ColorKt.Color(4293877130L);
    private static final long swatch10 = ColorKt.Color(4294942772L);
    private static final long swatch11 = ColorKt.Color(4281241429L);
    private static final long swatch12 = ColorKt.Color(4292562764L);
    private static final long swatch13 = ColorKt.Color(4282877391L);
    private static final long swatch14 = ColorKt.Color(4291644019L);
    private static final long swatch15 = ColorKt.Color(4292379425L);
    private static final long swatch16 = ColorKt.Color(4293653999L);
    private static final long swatch17 = ColorKt.Color(4294831854L);
    private static final long swatch18 = ColorKt.Color(4293784828L);
    private static final long swatch19 = ColorKt.Color(4294766322L);
    private static final long swatch20 = ColorKt.Color(4294898922L);
    private static final long swatch21 = ColorKt.Color(4293984245L);
    private static final long swatch22 = ColorKt.Color(4294963954L);
    private static final long swatch23 = ColorKt.Color(4294113535L);
    private static final long swatch24 = ColorKt.Color(4294964211L);
    private static final long swatch25 = ColorKt.Color(4294965233L);
    private static final long swatch26 = ColorKt.Color(4294244346L);
    private static final long swatch27 = ColorKt.Color(4293652210L);
    private static final long swatch28 = ColorKt.Color(4292533730L);
    private static final long swatch29 = ColorKt.Color(4290691529L);
    private static final long swatch30 = ColorKt.Color(4288125862L);
    private static final long swatch31 = ColorKt.Color(4286086280L);
    private static final long swatch32 = ColorKt.Color(4284506990L);
    private static final long swatch33 = ColorKt.Color(4282993493L);
    private static final long swatch34 = ColorKt.Color(4281545788L);
    private static final long swatch35 = ColorKt.Color(4280164133L);
    /**
     * swatch36 through swatch47 use exactly the same twelve literals, in the same order, as
     * swatch79 through swatch90. They are still independent fields, so editing a literal in one
     * run leaves the matching field in the other run unchanged.
     */
    private static final long swatch36 = ColorKt.Color(4294111991L);
    private static final long swatch37 = ColorKt.Color(4293256682L);
    private static final long swatch38 = ColorKt.Color(4291940822L);
    private static final long swatch39 = ColorKt.Color(4291282892L);
    private static final long swatch40 = ColorKt.Color(4289638066L);
    private static final long swatch41 = ColorKt.Color(4287532691L);
    private static final long swatch42 = ColorKt.Color(4284703590L);
    private static final long swatch43 = ColorKt.Color(4282927178L);
    private static final long swatch44 = ColorKt.Color(4282006076L);
    private static final long swatch45 = ColorKt.Color(4281084974L);
    private static final long swatch46 = ColorKt.Color(4280032286L);
    private static final long swatch47 = ColorKt.Color(4279374356L);
    /**
     * swatch48 and swatch49 are opaque white and opaque black.
     */
    private static final long swatch48 = ColorKt.Color(4294967295L);
    private static final long swatch49 = ColorKt.Color(4278190080L);
    /**
     * These values go through Color(int) because they fit in a positive Java int. The constants
     * passed to Color(long) all exceed Integer.MAX_VALUE (2147483647), so they cannot be written
     * as int literals and are passed as long literals instead. For example, 4281310042 is larger
     * than 2147483647.
     */
    private static final long swatch50 = ColorKt.Color(687865856);
    /**
     * swatch50 to swatch52 take the int overload. The long overload and the int overload both
     * produce a Color, so mixing the two kinds of literal in one palette does not change how
     * callers use the result.
     */
    private static final long swatch51 = ColorKt.Color(520093696);
    private static final long swatch52 = ColorKt.Color(335544320);
    private static final long swatch53 = ColorKt.Color(4278881892L);
    private static final long swatch54 = ColorKt.Color(4289153351L);
    private static final long swatch55 = ColorKt.Color(4280836775L);
    private static final long swatch56 = ColorKt.Color(4288429146L);
    private static final long swatch57 = ColorKt.Color(4289096487L);
    /**
     * swatch58 to swatch62 are also int literals. Each one has a long-literal neighbour in
     * swatch53 to swatch57, but the two groups use different numbers, so a field in one group is
     * not a copy of a field in the other.
     */
    private static final long swatch58 = ColorKt.Color(856329828);
    private static final long swatch59 = ColorKt.Color(866601287);
    private static final long swatch60 = ColorKt.Color(858284711);
    private static final long swatch61 = ColorKt.Color(865877082);
    private static final long swatch62 = ColorKt.Color(866544423);
    private static final long swatch63 = ColorKt.Color(4279834905L);
    private static final long swatch64 = ColorKt.Color(4279251238L);
    private static final long swatch65 = ColorKt.Color(4281802527L);
    private static final long swatch66 = ColorKt.Color(4279707191L);
    private static final long swatch67 = ColorKt.Color(4281605156L);
    private static final long swatch68 = ColorKt.Color(4281804823L);
    private static final long swatch69 = ColorKt.Color(4294178807L);
    private static final long swatch70 = ColorKt.Color(4293652208L);
    private static final long swatch71 = ColorKt.Color(4292204507L);
    private static final long swatch72 = ColorKt.Color(4289178548L);
    private static final long swatch73 = ColorKt.Color(4287007895L);
    private static final long swatch74 = ColorKt.Color(4284770418L);
    /**
     * swatch75 is one less than swatch44's neighbour swatch33 in its literal (4282993492 against
     * 4282993493), so the two look alike but are distinct colors. swatch76, by contrast, repeats
     * swatch34's literal 4281545788 exactly and holds an equal color.
     */
    private static final long swatch75 = ColorKt.Color(4282993492L);
    private static final long swatch76 = ColorKt.Color(4281545788L);
    private static final long swatch77 = ColorKt.Color(4280427306L);
    private static final long swatch78 = ColorKt.Color(4279637789L);
    /**
     * swatch79 starts a run that mirrors swatch36 one for one: 4294111991, 4293256682, 4291940822
     * and onward up to 4279374356 at swatch90 match swatch36 to swatch47 literal by literal.
     */
    private static final long swatch79 = ColorKt.Color(4294111991L);
    private static final long swatch80 = ColorKt.Color(4293256682L);
    private static final long swatch81 = ColorKt.Color(4291940822L);
    private static final long swatch82 = ColorKt.Color(4291282892L);
    private static final long swatch83 = ColorKt.Color(4289638066L);
    private static final long swatch84 = ColorKt.Color(4287532691L);
    private static final long swatch85 = ColorKt.Color(4284703590L);
    private static final long swatch86 = ColorKt.Color(4282927178L);
    private static final long swatch87 = ColorKt.Color(4282006076L);
    private static final long swatch88 = ColorKt.Color(4281084974L);
    private static final long swatch89 = ColorKt.Color(4280032286L);
    private static final long swatch90 = ColorKt.Color(4279374356L);
    private static final long swatch91 = ColorKt.Color(4280295456L);
    private static final long swatch92 = ColorKt.Color(4292993505L);
    /**
     * swatch93 to swatch95 and swatch97 to swatch101 are int literals, like swatch50 to swatch52.
     * swatch96 breaks the run with a long literal, so the two kinds of field sit interleaved in
     * this block.
     */
    private static final long swatch93 = ColorKt.Color(704643071);
    private static final long swatch94 = ColorKt.Color(536870911);
    private static final long swatch95 = ColorKt.Color(352321535);
    private static final long swatch96 = ColorKt.Color(4280361249L);
    private static final long swatch97 = ColorKt.Color(436899428);
    private static final long swatch98 = ColorKt.Color(447170887);
    private static final long swatch99 = ColorKt.Color(446446682);
    private static final long swatch100 = ColorKt.Color(438854311);
    private static final long swatch101 = ColorKt.Color(447114023);
    /**
     * A list of eight colors, built from the literals in the order written. ColorScheme.listOf
     * decides the list's concrete type, so whether it can be changed after creation depends on
     * that method and not on this field.
     */
    private static final List<Color> swatch102 = ColorScheme.listOf(ColorKt.Color(4294009700L), ColorKt.Color(4294280537L), ColorKt.Color(4294550590L), ColorKt.Color(4293183022L), ColorKt.Color(4284989300L), ColorKt.Color(4284064446L), ColorKt.Color(4280325069L), ColorKt.Color(4289553063L));
    private static final long swatch103 = ColorKt.Color(4293980400L);
    private static final long swatch104 = ColorKt.Color(4279374354L);
    private static final long swatch105 = ColorKt.Color(4282335046L);
    /**
     * 2152023365 is above Integer.MAX_VALUE (2147483647), so it needs the L suffix and the long
     * overload even though it is smaller than most other long literals here.
     */
    private static final long swatch106 = ColorKt.Color(2152023365L);
    private static final long swatch107 = ColorKt.Color(4288322202L);
    private static final long swatch108 = ColorKt.Color(4294157414L);
    private static final long swatch109 = ColorKt.Color(4289359149L);
    private static final long swatch110 = ColorKt.Color(4292826949L);
    private static final long swatch111 = ColorKt.Color(4288161818L);
    private static final long swatch112 = ColorKt.Color(436207616);
    private static final long swatch113 = ColorKt.Color(4280492835L);
    /**
     * swatch114 repeats swatch103's literal 4293980400, and swatch115 repeats swatch111's literal
     * 4288161818. Each pair holds equal colors, but changing one field does not update its twin.
     */
    private static final long swatch114 = ColorKt.Color(4293980400L);
    private static final long swatch115 = ColorKt.Color(4288161818L);
    private static final long swatch116 = ColorKt.Color(4294178038L);
    private static final long swatch117 = ColorKt.Color(4280756010L);
    /**
     * Four fields share the literal 4279673674: swatch118, swatch120, swatch125 and swatch131.
     * Five share 4292617766: swatch121, swatch123, swatch124, swatch126 and swatch132. Every
     * getter for one of these groups returns equal values.
     */
    private static final long swatch118 = ColorKt.Color(4279673674L);
    private static final long swatch119 = ColorKt.Color(4285231744L);
    private static final long swatch120 = ColorKt.Color(4279673674L);
    private static final long swatch121 = ColorKt.Color(4292617766L);
    private static final long swatch122 = ColorKt.Color(4291463172L);
    private static final long swatch123 = ColorKt.Color(4292617766L);
    private static final long swatch124 = ColorKt.Color(4292617766L);
    private static final long swatch125 = ColorKt.Color(4279673674L);
    private static final long swatch126 = ColorKt.Color(4292617766L);
    private static final long swatch127 = ColorKt.Color(4292602622L);
    private static final long swatch128 = ColorKt.Color(4292672743L);
    private static final long swatch129 = ColorKt.Color(4294894306L);
    private static final long swatch130 = ColorKt.Color(4281163724L);
    private static final long swatch131 = ColorKt.Color(4279673674L);
    private static final long swatch132 = ColorKt.Color(4292617766L);

    /**
     * Each getter returns its field directly, with no computation or copying. Because the fields
     * are final primitives, the returned long never changes between calls. The getters are listed
     * in no numeric order, and nothing depends on that order.
     */
    public static final long getSwatch95() {
        return swatch95;
    }

    public static final long getSwatch36() {
        return swatch36;
    }

    public static final long getSwatch70() {
        return swatch70;
    }

    public static final long getSwatch44() {
        return swatch44;
    }

    public static final long getSwatch72() {
        return swatch72;
    }

    public static final long getSwatch45() {
        return swatch45;
    }

    public static final long getSwatch73() {
        return swatch73;
    }

    public static final long getSwatch19() {
        return swatch19;
    }

    public static final long getSwatch74() {
        return swatch74;
    }

    public static final long getSwatch14() {
        return swatch14;
    }

    public static final long getSwatch76() {
        return swatch76;
    }

    public static final long getSwatch4() {
        return swatch4;
    }

    public static final long getSwatch77() {
        return swatch77;
    }

    /**
     * Opaque white.
     */
    public static final long getSwatch48() {
        return swatch48;
    }

    public static final long getSwatch58() {
        return swatch58;
    }

    public static final long getSwatch49() {
        // Returns the packed opaque black set up by swatch49's initializer. It pairs with
        // getSwatch48 above.
        return swatch49;
    }

    public static final long getSwatch53() {
        return swatch53;
    }

    public static final long getSwatch17() {
        return swatch17;
    }

    public static final long getSwatch62() {
        return swatch62;
    }

    public static final long getSwatch12() {
        return swatch12;
    }

    public static final long getSwatch57() {
        return swatch57;
    }

    public static final long getSwatch2() {
        return swatch2;
    }

    public static final long getSwatch89() {
        return swatch89;
    }

    public static final long getSwatch114() {
        // Returns a value equal to swatch103, since swatch114 was built from the same literal.
        // getSwatch103 below returns the same color.
        return swatch114;
    }

    public static final long getSwatch90() {
        return swatch90;
    }

    public static final long getSwatch116() {
        return swatch116;
    }

    public static final long getSwatch87() {
        return swatch87;
    }

    public static final long getSwatch108() {
        return swatch108;
    }

    public static final long getSwatch88() {
        return swatch88;
    }

    public static final long getSwatch110() {
        return swatch110;
    }

    public static final long getSwatch107() {
        return swatch107;
    }

    public static final long getSwatch61() {
        return swatch61;
    }

    public static final long getSwatch56() {
        return swatch56;
    }

    public static final long getSwatch91() {
        return swatch91;
    }

    public static final long getSwatch92() {
        return swatch92;
    }

    public static final long getSwatch59() {
        return swatch59;
    }

    public static final long getSwatch54() {
        return swatch54;
    }

    public static final long getSwatch113() {
        return swatch113;
    }

    public static final long getSwatch63() {
        return swatch63;
    }

    public static final long getSwatch117() {
        return swatch117;
    }

    public static final long getSwatch109() {
        return swatch109;
    }

    public static final long getSwatch130() {
        // swatch130 is the only field in the block from swatch127 to swatch132 that does not share
        // a literal with another field in that block.
        return swatch130;
    }

    public static final long getSwatch111() {
        return swatch111;
    }

    public static final long getSwatch132() {
        return swatch132;
    }

    public static final long getSwatch96() {
        return swatch96;
    }

    public static final long getSwatch126() {
        return swatch126;
    }

    public static final long getSwatch112() {
        return swatch112;
    }

    public static final long getSwatch125() {
        return swatch125;
    }

    /**
     * Returns the field reference itself, so every caller receives the same List instance built
     * once at class initialization. Any change a caller makes, if the list allows it, is seen by
     * all later callers.
     */
    public static final List<Color> getSwatch102List() {
        return swatch102;
    }

    public static final long getSwatch119() {
        return swatch119;
    }

    public static final long getSwatch106() {
        return swatch106;
    }

    public static final long getSwatch118() {
        return swatch118;
    }

    public static final long getSwatch115() {
        // Returns a color equal to the one from getSwatch111, because both fields were built from
        // 4288161818.
        return swatch115;
    }

    public static final long getSwatch131() {
        // Returns a color equal to getSwatch118, getSwatch120 and getSwatch125, since all four
        // fields share one literal.
        return swatch131;
    }

    public static final long getSwatch18() {
        return swatch18;
    }

    public static final long getSwatch127() {
        return swatch127;
    }

    public static final long getSwatch13() {
        return swatch13;
    }

    public static final long getSwatch129() {
        return swatch129;
    }

    public static final long getSwatch3() {
        return swatch3;
    }

    public static final long getSwatch128() {
        return swatch128;
    }

    public static final long getSwatch103() {
        return swatch103;
    }

    public static final long getSwatch121() {
        return swatch121;
    }

    public static final long getSwatch50() {
        return swatch50;
    }

    public static final long getSwatch124() {
        return swatch124;
    }

    public static final long getSwatch51() {
        return swatch51;
    }

    public static final long getSwatch123() {
        return swatch123;
    }

    public static final long getSwatch52() {
        return swatch52;
    }

    public static final long getSwatch120() {
        return swatch120;
    }

    public static final long getSwatch26() {
        return swatch26;
    }

    public static final long getSwatch122() {
        // swatch122 uses a literal of its own, so unlike swatch121, swatch123 and swatch124 it
        // does not equal swatch126 or swatch132.
        return swatch122;
    }

    public static final long getSwatch27() {
        return swatch27;
    }

    public static final long getSwatch100() {
        return swatch100;
    }

    public static final long getSwatch28() {
        // swatch28 and swatch36 sit in different runs, but both begin long stretches of fields
        // whose literals mostly decrease from one field to the next. These getters expose only
        // some entries from each run.
        return swatch28;
    }

    public static final long getSwatch97() {
        return swatch97;
    }

    public static final long getSwatch30() {
        return swatch30;
    }

    public static final long getSwatch101() {
        return swatch101;
    }

    public static final long getSwatch31() {
        return swatch31;
    }

    public static final long getSwatch99() {
        return swatch99;
    }

    public static final long getSwatch32() {
        return swatch32;
    }

    public static final long getSwatch98() {
        return swatch98;
    }

    public static final long getSwatch35() {
        // swatch35 closes the run that starts at swatch26. Its literal 4280164133 is the smallest
        // in that run.
        return swatch35;
    }

    public static final long getSwatch60() {
        return swatch60;
    }

    public static final long getSwatch16() {
        return swatch16;
    }

    public static final long getSwatch55() {
        return swatch55;
    }

    public static final long getSwatch11() {
        return swatch11;
    }

    public static final long getSwatch105() {
        return swatch105;
    }

    public static final long getSwatch1() {
        // Returns the first field declared in the class. Because initializers run in declaration
        // order, it is the first color created during class initialization.
        return swatch1;
    }

    public static final long getSwatch104() {
        return swatch104;
    }

    public static final long getSwatch20() {
        return swatch20;
    }

    public static final long getSwatch93() {
        return swatch93;
    }

    public static final long getSwatch15() {
        return swatch15;
    }

    public static final long getSwatch94() {
        return swatch94;
    }

    public static final long getSwatch5() {
        // The last getter in the class. Like the others it returns a final field, so adding a new
        // getter means declaring its field above and returning it the same way.
        return swatch5;
    }
}
