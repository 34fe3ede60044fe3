/*
 * Holds integer resource identifiers grouped by kind, with one nested holder of constants per
 * kind: view ids, layouts, integers, dimensions, drawables, plurals and colors. It also holds
 * styleable attribute arrays with their index constants. Code passes these values wherever Android
 * expects a resource id or an attribute index.
 */
package unnamed;

/**
 * The int fields are compile-time constants, so their values are inlined into the classes that use
 * them, and a changed value here takes effect there only once those classes are recompiled. The
 * two int arrays are not inlined and are read from this class at runtime.
 */
public final class AppResources {
    /**
     * View ids, passed to findViewById on views whose layouts declare them.
     */
    public static final class Ids {
        public static final int action_container = 2131230734;
        public static final int action_divider = 2131230736;
        public static final int action_image = 2131230737;
        public static final int action_text = 2131230743;
        public static final int actions = 2131230744;
        public static final int async = 2131230756;
        public static final int blocking = 2131230764;
        public static final int chronometer = 2131230799;
        public static final int forever = 2131230846;
        public static final int icon = 2131230851;
        public static final int icon_group = 2131230852;
        public static final int info = 2131230885;
        public static final int italic = 2131230891;
        public static final int line1 = 2131230907;
        public static final int line3 = 2131230908;
        public static final int normal = 2131230960;
        public static final int notification_background = 2131230961;
        public static final int notification_main_column = 2131230962;
        public static final int notification_main_column_container = 2131230963;
        public static final int right_icon = 2131230992;
        public static final int right_side = 2131230993;
        public static final int text = 2131231049;
        public static final int text2 = 2131231050;
        public static final int time = 2131231066;
        public static final int title = 2131231068;
    }

    /**
     * Layout ids, passed to a LayoutInflater to build views.
     */
    public static final class Layouts {
        public static final int notification_action = 2131361863;
        public static final int notification_action_tombstone = 2131361864;
        public static final int notification_template_custom_big = 2131361871;
        public static final int notification_template_icon_group = 2131361872;
        public static final int notification_template_part_chronometer = 2131361876;
        public static final int notification_template_part_time = 2131361877;
    }

    /**
     * A single integer resource id; the integer it refers to lives in the resources, not here.
     */
    public static final class Integers {
        public static final int status_bar_notification_info_maxnum = 2131296266;
    }

    /**
     * Dimension ids. A Resources lookup turns each into a size in pixels for the current display.
     */
    public static final class Dimens {
        public static final int compat_button_inset_horizontal_material = 2131099730;
        public static final int compat_button_inset_vertical_material = 2131099731;
        public static final int compat_button_padding_horizontal_material = 2131099732;
        public static final int compat_button_padding_vertical_material = 2131099733;
        public static final int compat_control_corner_material = 2131099734;
        public static final int notification_action_icon_size = 2131099800;
        public static final int notification_action_text_size = 2131099801;
        public static final int notification_big_circle_margin = 2131099802;
        public static final int notification_content_margin_start = 2131099803;
        public static final int notification_large_icon_height = 2131099804;
        public static final int notification_large_icon_width = 2131099805;
        public static final int notification_main_column_padding_top = 2131099806;
        public static final int notification_media_narrow_margin = 2131099807;
        public static final int notification_right_icon_size = 2131099808;
        public static final int notification_right_side_padding_top = 2131099809;
        public static final int notification_small_icon_background_padding = 2131099810;
        public static final int notification_small_icon_size_as_large = 2131099811;
        public static final int notification_subtext_size = 2131099812;
        public static final int notification_top_pad = 2131099813;
        public static final int notification_top_pad_large_text = 2131099814;
    }

    /**
     * Drawable ids, passed to calls such as setBackgroundResource or getDrawable.
     */
    public static final class Drawables {
        public static final int notification_action_background = 2131165406;
        public static final int notification_bg = 2131165407;
        public static final int notification_bg_low = 2131165408;
        public static final int notification_bg_low_normal = 2131165409;
        public static final int notification_bg_low_pressed = 2131165410;
        public static final int notification_bg_normal = 2131165411;
        public static final int notification_bg_normal_pressed = 2131165412;
        public static final int notification_icon_background = 2131165413;
        public static final int notification_template_icon_bg = 2131165414;
        public static final int notification_template_icon_low_bg = 2131165415;
        public static final int notification_tile_bg = 2131165416;
        public static final int notify_panel_notification_icon_bg = 2131165417;
    }

    /**
     * A plurals id, whose text is picked by quantity when it is looked up through
     * getQuantityString.
     */
    public static final class Plurals {
        public static final int status_bar_notification_info_overflow = 2131493036;
    }

    /**
     * Color ids, resolved to color values at runtime through Resources.
     */
    public static final class Colors {
        public static final int notification_action_color_filter = 2131034207;
        public static final int notification_icon_bg_color = 2131034208;
        public static final int ripple_material_light = 2131034221;
        public static final int secondary_text_default_material_light = 2131034223;
    }

    /**
     * Attribute arrays for obtaining styled attributes, each paired with index constants for
     * reading the resulting TypedArray. Each index is a position within its own array, not a
     * resource id. The FontFamily_ constants run from 0 to 5 over the six entries of FontFamily,
     * and the FontFamilyFont_ constants run from 0 to 2 over its three.
     */
    public static final class Styleable {
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        /**
         * Numbering restarts at 0 because these indices belong to the FontFamily array, not to
         * FontFamilyFont.
         */
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        /**
         * Entry i must be the attribute that the index constant with value i reads. Reordering the
         * array without renumbering the constants makes every read return the wrong attribute.
         */
        public static final int[] FontFamily = new int[] {
            2130903205, 2130903206, 2130903207, 2130903208,
            2130903209, 2130903210
        };
        /**
         * Index 0 of this array is read through FontFamilyFont_font, index 1 through
         * FontFamilyFont_fontStyle and index 2 through FontFamilyFont_fontWeight.
         */
        public static final int[] FontFamilyFont = new int[] {
            2130903203, 2130903211, 2130903212
        };
    }
}
