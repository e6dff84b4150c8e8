package app.theme;

import java.util.List;

import kotlin.collections.CollectionsKt;

import graphics.ColorConverter;
import graphics.ColorScheme;

/**
 * Static holder for the app's color values; it has only static members, so callers never need an
 * instance. Every field is computed once, when the class first initializes, in declaration order.
 */
public abstract class ColorPalette {
    /**
     * None of these fields is a compile-time constant, because each comes from a method call. A
     * field that read a later swatch through ColorPalette.swatchN would therefore see 0L rather
     * than that swatch's value, so a field that derives from another must be declared after it.
     */
    private static final long swatch1 = ColorConverter.toColorLong(4281310042L);
    private static final long swatch2 = ColorConverter.toColorLong(4293874512L);
    private static final long swatch3 = ColorConverter.toColorLong(4283076834L);
    private static final long swatch4 = ColorConverter.toColorLong(4292890235L);
    private static final long swatch5 = ColorConverter.toColorLong(4293955877L);
    private static final long swatch6 = ColorConverter.toColorLong(4282296937L);
    private static final long swatch7 = ColorConverter.toColorLong(4294861407L);
    private static final long swatch8 = ColorConverter.toColorLong(4284063729L);
    private static final long swatch9 = ColorConverter.toColorLong(4293877130L);
    private static final long swatch10 = ColorConverter.toColorLong(4294942772L);
    private static final long swatch11 = ColorConverter.toColorLong(4281241429L);
    private static final long swatch12 = ColorConverter.toColorLong(4292562764L);
    private static final long swatch13 = ColorConverter.toColorLong(4282877391L);
    private static final long swatch14 = ColorConverter.toColorLong(4291644019L);
    private static final long swatch15 = ColorConverter.toColorLong(4292379425L);
    private static final long swatch16 = ColorConverter.toColorLong(4293653999L);
    private static final long swatch17 = ColorConverter.toColorLong(4294831854L);
    private static final long swatch18 = ColorConverter.toColorLong(4293784828L);
    private static final long swatch19 = ColorConverter.toColorLong(4294766322L);
    private static final long swatch20 = ColorConverter.toColorLong(4294898922L);
    private static final long swatch21 = ColorConverter.toColorLong(4293984245L);
    private static final long swatch22 = ColorConverter.toColorLong(4294963954L);
    private static final long swatch23 = ColorConverter.toColorLong(4294113535L);
    private static final long swatch24 = ColorConverter.toColorLong(4294964211L);
    /**
     * swatch36 to swatch47 are built from the same arguments as swatch79 to swatch90, pair by
     * pair. They are separate fields, so editing a value in one group leaves its twin in the other
     * group unchanged.
     */
    private static final long swatch25 = ColorConverter.toColorLong(4294965233L);
    private static final long swatch26 = ColorConverter.toColorLong(4294244346L);
    private static final long swatch27 = ColorConverter.toColorLong(4293652210L);
    private static final long swatch28 = ColorConverter.toColorLong(4292533730L);
    private static final long swatch29 = ColorConverter.toColorLong(4290691529L);
    private static final long swatch30 = ColorConverter.toColorLong(4288125862L);
    private static final long swatch31 = ColorConverter.toColorLong(4286086280L);
    private static final long swatch32 = ColorConverter.toColorLong(4284506990L);
    private static final long swatch33 = ColorConverter.toColorLong(4282993493L);
    /**
     * This field shares its argument with swatch76. As with the other repeats, the two only stay
     * equal if both lines are edited together.
     */
    private static final long swatch34 = ColorConverter.toColorLong(4281545788L);
    private static final long swatch35 = ColorConverter.toColorLong(4280164133L);
    private static final long swatch36 = ColorConverter.toColorLong(4294111991L);
    private static final long swatch37 = ColorConverter.toColorLong(4293256682L);
    private static final long swatch38 = ColorConverter.toColorLong(4291940822L);
    private static final long swatch39 = ColorConverter.toColorLong(4291282892L);
    private static final long swatch40 = ColorConverter.toColorLong(4289638066L);
    private static final long swatch41 = ColorConverter.toColorLong(4287532691L);
    private static final long swatch42 = ColorConverter.toColorLong(4284703590L);
    private static final long swatch43 = ColorConverter.toColorLong(4282927178L);
    private static final long swatch44 = ColorConverter.toColorLong(4282006076L);
    private static final long swatch45 = ColorConverter.toColorLong(4281084974L);
    private static final long swatch46 = ColorConverter.toColorLong(4280032286L);
    private static final long swatch47 = ColorConverter.toColorLong(4279374356L);
    /**
     * swatch48 and swatch49 copy whatever ColorScheme.Companion returns at the moment this class
     * initializes. Because they are static final primitives, a later change to those scheme values
     * does not reach these fields or their getters.
     */
    private static final long swatch48 = ColorScheme.Companion.getBackground();
    private static final long swatch49 = ColorScheme.Companion.getOnBackground();
    /**
     * These values go through fromArgbInt because they fit in a positive Java int. The constants
     * passed to toColorLong all exceed Integer.MAX_VALUE (2147483647), so they cannot be written
     * as int literals and are passed as long literals instead. For example, 4281310042 is larger
     * than 2147483647.
     */
    private static final long swatch50 = ColorConverter.fromArgbInt(687865856);
    private static final long swatch51 = ColorConverter.fromArgbInt(520093696);
    private static final long swatch52 = ColorConverter.fromArgbInt(335544320);
    private static final long swatch53 = ColorConverter.toColorLong(4278881892L);
    private static final long swatch54 = ColorConverter.toColorLong(4289153351L);
    private static final long swatch55 = ColorConverter.toColorLong(4280836775L);
    private static final long swatch56 = ColorConverter.toColorLong(4288429146L);
    private static final long swatch57 = ColorConverter.toColorLong(4289096487L);
    private static final long swatch58 = ColorConverter.fromArgbInt(856329828);
    private static final long swatch59 = ColorConverter.fromArgbInt(866601287);
    private static final long swatch60 = ColorConverter.fromArgbInt(858284711);
    private static final long swatch61 = ColorConverter.fromArgbInt(865877082);
    private static final long swatch62 = ColorConverter.fromArgbInt(866544423);
    private static final long swatch63 = ColorConverter.toColorLong(4279834905L);
    private static final long swatch64 = ColorConverter.toColorLong(4279251238L);
    private static final long swatch65 = ColorConverter.toColorLong(4281802527L);
    private static final long swatch66 = ColorConverter.toColorLong(4279707191L);
    private static final long swatch67 = ColorConverter.toColorLong(4281605156L);
    private static final long swatch68 = ColorConverter.toColorLong(4281804823L);
    private static final long swatch69 = ColorConverter.toColorLong(4294178807L);
    private static final long swatch70 = ColorConverter.toColorLong(4293652208L);
    private static final long swatch71 = ColorConverter.toColorLong(4292204507L);
    private static final long swatch72 = ColorConverter.toColorLong(4289178548L);
    private static final long swatch73 = ColorConverter.toColorLong(4287007895L);
    private static final long swatch74 = ColorConverter.toColorLong(4284770418L);
    private static final long swatch75 = ColorConverter.toColorLong(4282993492L);
    private static final long swatch76 = ColorConverter.toColorLong(4281545788L);
    private static final long swatch77 = ColorConverter.toColorLong(4280427306L);
    private static final long swatch78 = ColorConverter.toColorLong(4279637789L);
    private static final long swatch79 = ColorConverter.toColorLong(4294111991L);
    private static final long swatch80 = ColorConverter.toColorLong(4293256682L);
    private static final long swatch81 = ColorConverter.toColorLong(4291940822L);
    private static final long swatch82 = ColorConverter.toColorLong(4291282892L);
    private static final long swatch83 = ColorConverter.toColorLong(4289638066L);
    private static final long swatch84 = ColorConverter.toColorLong(4287532691L);
    private static final long swatch85 = ColorConverter.toColorLong(4284703590L);
    private static final long swatch86 = ColorConverter.toColorLong(4282927178L);
    private static final long swatch87 = ColorConverter.toColorLong(4282006076L);
    private static final long swatch88 = ColorConverter.toColorLong(4281084974L);
    private static final long swatch89 = ColorConverter.toColorLong(4280032286L);
    private static final long swatch90 = ColorConverter.toColorLong(4279374356L);
    private static final long swatch91 = ColorConverter.toColorLong(4280295456L);
    private static final long swatch92 = ColorConverter.toColorLong(4292993505L);
    private static final long swatch93 = ColorConverter.fromArgbInt(704643071);
    private static final long swatch94 = ColorConverter.fromArgbInt(536870911);
    private static final long swatch95 = ColorConverter.fromArgbInt(352321535);
    private static final long swatch96 = ColorConverter.toColorLong(4280361249L);
    private static final long swatch97 = ColorConverter.fromArgbInt(436899428);
    private static final long swatch98 = ColorConverter.fromArgbInt(447170887);
    private static final long swatch99 = ColorConverter.fromArgbInt(446446682);
    private static final long swatch100 = ColorConverter.fromArgbInt(438854311);
    private static final long swatch101 = ColorConverter.fromArgbInt(447114023);
    /**
     * This is a fixed sequence of eight schemes, at indices 0 to 7, built once in the order
     * written here. Code that picks an entry by position depends on this order, so inserting or
     * reordering entries shifts every later index.
     */
    private static final List<ColorScheme> swatch102 = CollectionsKt.listOf(new ColorScheme[]{ColorScheme.of(ColorConverter.toColorLong(4294009700L)), ColorScheme.of(ColorConverter.toColorLong(4294280537L)), ColorScheme.of(ColorConverter.toColorLong(4294550590L)), ColorScheme.of(ColorConverter.toColorLong(4293183022L)), ColorScheme.of(ColorConverter.toColorLong(4284989300L)), ColorScheme.of(ColorConverter.toColorLong(4284064446L)), ColorScheme.of(ColorConverter.toColorLong(4280325069L)), ColorScheme.of(ColorConverter.toColorLong(4289553063L))});
    /**
     * swatch103 and swatch114 use the same argument, and so do swatch111 and swatch115. Each pair
     * stays equal only while both lines are changed together.
     */
    private static final long swatch103 = ColorConverter.toColorLong(4293980400L);
    private static final long swatch104 = ColorConverter.toColorLong(4279374354L);
    private static final long swatch105 = ColorConverter.toColorLong(4282335046L);
    private static final long swatch106 = ColorConverter.toColorLong(2152023365L);
    private static final long swatch107 = ColorConverter.toColorLong(4288322202L);
    private static final long swatch108 = ColorConverter.toColorLong(4294157414L);
    private static final long swatch109 = ColorConverter.toColorLong(4289359149L);
    private static final long swatch110 = ColorConverter.toColorLong(4292826949L);
    private static final long swatch111 = ColorConverter.toColorLong(4288161818L);
    private static final long swatch112 = ColorConverter.fromArgbInt(436207616);
    private static final long swatch113 = ColorConverter.toColorLong(4280492835L);
    private static final long swatch114 = ColorConverter.toColorLong(4293980400L);
    private static final long swatch115 = ColorConverter.toColorLong(4288161818L);
    private static final long swatch116 = ColorConverter.toColorLong(4294178038L);
    private static final long swatch117 = ColorConverter.toColorLong(4280756010L);
    /**
     * swatch118, swatch120, swatch125 and swatch131 share one argument. swatch121, swatch123,
     * swatch124, swatch126 and swatch132 share another. All of these have their own getters, so
     * callers can receive equal values from different getters, yet each field is still edited
     * independently.
     */
    private static final long swatch118 = ColorConverter.toColorLong(4279673674L);
    private static final long swatch119 = ColorConverter.toColorLong(4285231744L);
    private static final long swatch120 = ColorConverter.toColorLong(4279673674L);
    private static final long swatch121 = ColorConverter.toColorLong(4292617766L);
    private static final long swatch122 = ColorConverter.toColorLong(4291463172L);
    private static final long swatch123 = ColorConverter.toColorLong(4292617766L);
    private static final long swatch124 = ColorConverter.toColorLong(4292617766L);
    private static final long swatch125 = ColorConverter.toColorLong(4279673674L);
    private static final long swatch126 = ColorConverter.toColorLong(4292617766L);
    private static final long swatch127 = ColorConverter.toColorLong(4292602622L);
    private static final long swatch128 = ColorConverter.toColorLong(4292672743L);
    private static final long swatch129 = ColorConverter.toColorLong(4294894306L);
    private static final long swatch130 = ColorConverter.toColorLong(4281163724L);
    private static final long swatch131 = ColorConverter.toColorLong(4279673674L);
    private static final long swatch132 = ColorConverter.toColorLong(4292617766L);

    /**
     * Each getter returns the stored field as is, with no conversion or recomputation. The order
     * of the getters follows neither the field numbering nor any grouping.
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
     * This returns the value captured from ColorScheme.Companion during class initialization, not
     * a fresh read of the current scheme.
     */
    public static final long getSwatch48() {
        return swatch48;
    }

    public static final long getSwatch58() {
        return swatch58;
    }

    public static final long getSwatch49() {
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
     * This is the only getter that returns an object rather than a long. Every call hands back the
     * same list instance, so all callers share the one list created at class initialization.
     */
    public static final List<ColorScheme> getSwatch102List() {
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
        return swatch115;
    }

    public static final long getSwatch131() {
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
        return swatch122;
    }

    public static final long getSwatch27() {
        return swatch27;
    }

    public static final long getSwatch100() {
        return swatch100;
    }

    public static final long getSwatch28() {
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
        return swatch5;
    }
}
