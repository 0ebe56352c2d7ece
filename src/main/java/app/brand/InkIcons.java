/*
 * Holds a fixed set of InkIcon constants, each pairing an icon resource with a content-description
 * resource, and maps route-config names to bottom navigation icons through fromName. Field
 * initializers and the static block run once, top to bottom, when the class is first initialized.
 * The named constants are built first, and every INK_ICON_* field is assigned last, in the static
 * block. Because InkIcon compares by value, constants built from the same resources and tints are
 * equal and hash alike, whatever their field names.
 */
package app.brand;

import fi.fenravo.ink.R;
import graphics.ColorValue;

/**
 * Being abstract, this class cannot be instantiated directly, and its fields and fromName are all
 * static.
 */
public abstract class InkIcons {
    // The facsimile thumbnail's download icons and the empty info screen's icon, by their names.
    public static final InkIcon DownloadProgress = new InkIcon(R.drawable.ink_icon_download_progress, R.string.icon_download_progress);
    /**
     * These constants are built from R constants by name, while the INK_ICON_* entries pass their
     * resource ids as raw numbers.
     */
    public static final InkIcon Downloaded = new InkIcon(R.drawable.ink_icon_downloaded, R.string.icon_downloaded);
    public static final InkIcon EmptyScreen = new InkIcon(R.drawable.ink_icon_empty_screen, R.string.icon_empty_screen);
    /**
     * The INK_ICON_* fields have no initializer. Because they are static final, each must be
     * assigned exactly once in the static block, or the class will not compile. Code that reads
     * one during a class initialization cycle, before that block finishes, would see null.
     */
    public static final InkIcon INK_ICON_A;
    public static final InkIcon INK_ICON_A_ALT;
    public static final InkIcon INK_ICON_B;
    public static final InkIcon INK_ICON_B_ALT;
    public static final InkIcon INK_ICON_C;
    public static final InkIcon INK_ICON_C_ALT;
    public static final InkIcon INK_ICON_D;
    public static final InkIcon INK_ICON_D_ALT;
    public static final InkIcon INK_ICON_E;
    public static final InkIcon INK_ICON_E_ALT;
    public static final InkIcon INK_ICON_F;
    public static final InkIcon INK_ICON_F_ALT;
    public static final InkIcon INK_ICON_G;
    public static final InkIcon INK_ICON_G_ALT;
    public static final InkIcon INK_ICON_H;
    public static final InkIcon INK_ICON_H_ALT;
    public static final InkIcon INK_ICON_I;
    public static final InkIcon INK_ICON_I_ALT;
    public static final InkIcon INK_ICON_J;
    public static final InkIcon INK_ICON_J_ALT;
    public static final InkIcon INK_ICON_K;
    public static final InkIcon INK_ICON_K_ALT;
    public static final InkIcon INK_ICON_L;
    public static final InkIcon INK_ICON_L_ALT;
    public static final InkIcon INK_ICON_M;
    public static final InkIcon INK_ICON_M_ALT;
    public static final InkIcon INK_ICON_N;
    public static final InkIcon INK_ICON_N_ALT;
    public static final InkIcon INK_ICON_O;
    public static final InkIcon INK_ICON_O_ALT;
    public static final InkIcon INK_ICON_P;
    public static final InkIcon INK_ICON_P_ALT;
    public static final InkIcon INK_ICON_Q;
    public static final InkIcon INK_ICON_Q_ALT;
    public static final InkIcon INK_ICON_R;
    public static final InkIcon INK_ICON_R_ALT;
    public static final InkIcon INK_ICON_S;
    public static final InkIcon INK_ICON_S_ALT;
    public static final InkIcon INK_ICON_T;
    public static final InkIcon INK_ICON_T_ALT;
    public static final InkIcon INK_ICON_U;
    /**
     * The fields are declared in name order, so the UPPER_* entries sit between U and U_ALT.
     * Declaration order does not set their values; the assignments in the static block do.
     */
    public static final InkIcon INK_ICON_UPPER_A;
    public static final InkIcon INK_ICON_UPPER_A_ALT;
    public static final InkIcon INK_ICON_UPPER_B;
    public static final InkIcon INK_ICON_UPPER_B_ALT;
    public static final InkIcon INK_ICON_UPPER_C;
    public static final InkIcon INK_ICON_UPPER_C_ALT;
    public static final InkIcon INK_ICON_UPPER_D;
    public static final InkIcon INK_ICON_UPPER_D_ALT;
    public static final InkIcon INK_ICON_UPPER_E;
    public static final InkIcon INK_ICON_UPPER_E_ALT;
    public static final InkIcon INK_ICON_UPPER_F;
    public static final InkIcon INK_ICON_UPPER_F_ALT;
    public static final InkIcon INK_ICON_UPPER_G;
    public static final InkIcon INK_ICON_UPPER_G_ALT;
    public static final InkIcon INK_ICON_UPPER_H;
    public static final InkIcon INK_ICON_UPPER_H_ALT;
    public static final InkIcon INK_ICON_UPPER_I;
    public static final InkIcon INK_ICON_UPPER_I_ALT;
    public static final InkIcon INK_ICON_UPPER_J;
    public static final InkIcon INK_ICON_UPPER_J_ALT;
    public static final InkIcon INK_ICON_UPPER_K;
    public static final InkIcon INK_ICON_UPPER_K_ALT;
    public static final InkIcon INK_ICON_UPPER_L;
    public static final InkIcon INK_ICON_UPPER_L_ALT;
    public static final InkIcon INK_ICON_UPPER_M;
    public static final InkIcon INK_ICON_UPPER_M_ALT;
    public static final InkIcon INK_ICON_UPPER_N;
    public static final InkIcon INK_ICON_UPPER_N_ALT;
    public static final InkIcon INK_ICON_UPPER_O;
    public static final InkIcon INK_ICON_UPPER_O_ALT;
    public static final InkIcon INK_ICON_UPPER_P;
    /**
     * UPPER_P through UPPER_Z have no matching _ALT field, so the upper alternates stop at
     * UPPER_O_ALT.
     */
    public static final InkIcon INK_ICON_UPPER_Q;
    public static final InkIcon INK_ICON_UPPER_R;
    public static final InkIcon INK_ICON_UPPER_S;
    public static final InkIcon INK_ICON_UPPER_T;
    public static final InkIcon INK_ICON_UPPER_U;
    public static final InkIcon INK_ICON_UPPER_V;
    public static final InkIcon INK_ICON_UPPER_W;
    public static final InkIcon INK_ICON_UPPER_X;
    public static final InkIcon INK_ICON_UPPER_Y;
    public static final InkIcon INK_ICON_UPPER_Z;
    public static final InkIcon INK_ICON_U_ALT;
    public static final InkIcon INK_ICON_V;
    public static final InkIcon INK_ICON_V_ALT;
    public static final InkIcon INK_ICON_W;
    public static final InkIcon INK_ICON_W_ALT;
    public static final InkIcon INK_ICON_X;
    public static final InkIcon INK_ICON_X_ALT;
    public static final InkIcon INK_ICON_Y;
    public static final InkIcon INK_ICON_Y_ALT;
    public static final InkIcon INK_ICON_Z;
    public static final InkIcon INK_ICON_Z_ALT;
    /** The article's top bar actions (save, remove from saved, share, more, subscribe): placeholder art, no file names their drawable. */
    public static final InkIcon SAVE = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_save);
    public static final InkIcon REMOVE_FROM_SAVED = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_remove_from_saved);
    public static final InkIcon SHARE = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_share);
    public static final InkIcon SHOW_MORE = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_show_more);
    public static final InkIcon Subscribe = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_subscribe);
    /**
     * This passes exactly the same drawable and string as Subscribe, so equals reports the two as
     * equal and their hashCodes match. A map or set keyed by InkIcon holds them as one entry.
     */
    public static final InkIcon SubscribeHighlighted = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_subscribe);
    /** The top bar's follow, unfollow and profile actions: placeholder art, no file names their drawable. */
    public static final InkIcon FOLLOW = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_follow);
    public static final InkIcon UNFOLLOW = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_unfollow);
    public static final InkIcon SETTINGS_PROFILE = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_settings_profile);
    /** The papers shelf's delete-downloads action: placeholder art as above. */
    public static final InkIcon DELETE = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.top_bar_action_delete);
    /** The settings' sign-in promo points (articles, saved articles, notifications): placeholder art as above. */
    public static final InkIcon Article = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.icon_article);
    /**
     * This is a separate field from the lowercase bookmark field further down: its description
     * resource is icon_bookmark rather than nav_bookmark.
     */
    public static final InkIcon Bookmark = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.icon_bookmark);
    public static final InkIcon Bell = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.icon_bell);
    /** The teasers' additional logos (paywall, its plain form, comments): placeholder art as above. */
    public static final InkIcon paywall = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.icon_paywall);
    /**
     * This uses the same drawable and string as paywall, so the two are equal under InkIcon.equals
     * and hash alike.
     */
    public static final InkIcon paywallPlain = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.icon_paywall);
    public static final InkIcon comments = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.icon_comments);
    /** The bottom navigation's icons by the names the routes config gives them, each with its selected form: placeholder art. */
    public static final InkIcon home = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_home);
    public static final InkIcon homeSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_home);
    public static final InkIcon latest = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_latest);
    public static final InkIcon latestSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_latest);
    public static final InkIcon search = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_search);
    public static final InkIcon searchSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_search);
    public static final InkIcon papers = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_papers);
    public static final InkIcon papersSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_papers);
    public static final InkIcon bookmark = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_bookmark);
    public static final InkIcon bookmarkSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_bookmark);
    public static final InkIcon video = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_video);
    public static final InkIcon videoSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_video);
    public static final InkIcon podcast = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_podcast);
    public static final InkIcon podcastSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_podcast);
    public static final InkIcon menu = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_menu);
    public static final InkIcon menuSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_menu);
    public static final InkIcon sports = new InkIcon(fi.fenravo.ink.R.drawable.icon_top_bar_action, fi.fenravo.ink.R.string.nav_sports);
    public static final InkIcon sportsSelected = new InkIcon(fi.fenravo.ink.R.drawable.icon_nav_selected, fi.fenravo.ink.R.string.nav_sports);

    /** The bottom navigation icon named [name] in the routes config, or null for a name it has none for. */
    public static InkIcon fromName(String name) {
        switch (name) {
            case "home": return home;
            case "latest": return latest;
            case "search": return search;
            case "papers": return papers;
            case "bookmark": return bookmark;
            case "video": return video;
            case "podcast": return podcast;
            case "menu": return menu;
            case "sports": return sports;
            // Any name not listed, such as "settings" or "home " with a trailing space, returns
            // null, so callers must handle a missing icon.
            default: return null;
        }
    }

    static {
        int i = ColorValue.hashBase;
        // The icon resource comes first and the description resource second. Swapping them still
        // compiles, but equals, hashCode and toString would then read each as the other field. A,
        // B, C, F and G all pass the same second number and differ only by their first.
        INK_ICON_A = new InkIcon(2131231143, 2131886162);
        INK_ICON_B = new InkIcon(2131231142, 2131886162);
        INK_ICON_C = new InkIcon(2131231161, 2131886162);
        // D and E share a second number of their own, different from the one used by A, B, C, F
        // and G.
        INK_ICON_D = new InkIcon(2131231159, 2131886469);
        INK_ICON_E = new InkIcon(2131231160, 2131886469);
        INK_ICON_F = new InkIcon(2131231164, 2131886162);
        INK_ICON_G = new InkIcon(2131231162, 2131886162);
        INK_ICON_H = new InkIcon(2131231163, 2131886244);
        INK_ICON_I = new InkIcon(2131231146, 2131886389);
        INK_ICON_J = new InkIcon(2131231145, 2131886389);
        INK_ICON_K = new InkIcon(2131231013, 2131886402);
        INK_ICON_L = new InkIcon(2131231095, 2131886413);
        INK_ICON_M = new InkIcon(2131231096, 2131886413);
        INK_ICON_N = new InkIcon(2131231008, 2131886244);
        INK_ICON_O = new InkIcon(2131231010, 2131886244);
        INK_ICON_P = new InkIcon(2131231012, 2131886244);
        INK_ICON_Q = new InkIcon(2131231006, 2131886244);
        // Most icons share this description resource. It is stored here so later entries can reuse
        // it.
        int sharedDescription = 2131886244;
        // sharedDescription already holds the same int, yet entries from here up to Y_ALT pass it
        // as a literal. Both forms produce identical InkIcons.
        INK_ICON_R = new InkIcon(2131231057, 2131886244);
        INK_ICON_S = new InkIcon(2131231058, 2131886244);
        INK_ICON_T = new InkIcon(2131231062, 2131886244);
        INK_ICON_U = new InkIcon(2131231063, 2131886244);
        INK_ICON_V = new InkIcon(2131231120, 2131886244);
        INK_ICON_W = new InkIcon(2131231052, 2131886244);
        INK_ICON_X = new InkIcon(2131231053, 2131886244);
        INK_ICON_Y = new InkIcon(2131231037, 2131886244);
        INK_ICON_Z = new InkIcon(2131231038, 2131886244);
        INK_ICON_UPPER_A = new InkIcon(2131231109, 2131886244);
        INK_ICON_UPPER_B = new InkIcon(2131231110, 2131886244);
        INK_ICON_UPPER_C = new InkIcon(2131231097, 2131886244);
        INK_ICON_UPPER_D = new InkIcon(2131231102, 2131886244);
        INK_ICON_UPPER_E = new InkIcon(2131231047, 2131886244);
        INK_ICON_UPPER_F = new InkIcon(2131231048, 2131886244);
        INK_ICON_UPPER_G = new InkIcon(2131231055, 2131886244);
        INK_ICON_UPPER_H = new InkIcon(2131231056, 2131886244);
        INK_ICON_UPPER_I = new InkIcon(2131231054, 2131886244);
        INK_ICON_UPPER_J = new InkIcon(2131231035, 2131886244);
        INK_ICON_UPPER_K = new InkIcon(2131231073, 2131886244);
        INK_ICON_UPPER_L = new InkIcon(2131231084, 2131886244);
        INK_ICON_UPPER_M = new InkIcon(2131231039, 2131886244);
        INK_ICON_UPPER_N = new InkIcon(2131231045, 2131886244);
        // UPPER_O and UPPER_U through UPPER_Y break from the shared description, and UPPER_U and
        // UPPER_V share theirs.
        INK_ICON_UPPER_O = new InkIcon(2131231121, 2131886424);
        INK_ICON_UPPER_P = new InkIcon(2131231040, 2131886244);
        INK_ICON_UPPER_Q = new InkIcon(2131231041, 2131886244);
        INK_ICON_UPPER_R = new InkIcon(2131231060, 2131886244);
        INK_ICON_UPPER_S = new InkIcon(2131231077, 2131886244);
        INK_ICON_UPPER_T = new InkIcon(2131231004, 2131886244);
        INK_ICON_UPPER_U = new InkIcon(2131231032, 2131886404);
        INK_ICON_UPPER_V = new InkIcon(2131231033, 2131886404);
        INK_ICON_UPPER_W = new InkIcon(2131231112, 2131886420);
        INK_ICON_UPPER_X = new InkIcon(2131231030, 2131886403);
        INK_ICON_UPPER_Y = new InkIcon(2131231104, 2131886417);
        INK_ICON_UPPER_Z = new InkIcon(2131231111, 2131886244);
        // Of the lowercase _ALT entries, all except I, P, Q, R, S, W and X use the shared
        // description.
        INK_ICON_A_ALT = new InkIcon(2131231044, 2131886244);
        INK_ICON_B_ALT = new InkIcon(2131231046, 2131886244);
        INK_ICON_C_ALT = new InkIcon(2131231028, 2131886244);
        INK_ICON_D_ALT = new InkIcon(2131231119, 2131886244);
        INK_ICON_E_ALT = new InkIcon(2131231043, 2131886244);
        INK_ICON_F_ALT = new InkIcon(2131231021, 2131886244);
        INK_ICON_G_ALT = new InkIcon(2131231042, 2131886244);
        INK_ICON_H_ALT = new InkIcon(2131231051, 2131886244);
        INK_ICON_I_ALT = new InkIcon(2131231078, 2131886408);
        INK_ICON_J_ALT = new InkIcon(2131231066, 2131886244);
        // This is the only entry built with explicit light and dark tints through ColorValue.fromArgb. Every
        // other entry uses the default tint.
        INK_ICON_K_ALT = new InkIcon(ColorValue.fromArgb(4294929781L), ColorValue.fromArgb(4292698986L), 2131231076, 2131886244);
        INK_ICON_L_ALT = new InkIcon(2131231158, 2131886244);
        INK_ICON_M_ALT = new InkIcon(2131231075, 2131886244);
        INK_ICON_N_ALT = new InkIcon(2131231094, 2131886244);
        INK_ICON_O_ALT = new InkIcon(2131231085, 2131886244);
        // P_ALT and Q_ALT share a description number that no other entry uses.
        INK_ICON_P_ALT = new InkIcon(2131231147, 2131886952);
        INK_ICON_Q_ALT = new InkIcon(2131231148, 2131886952);
        INK_ICON_R_ALT = new InkIcon(2131231100, 2131886415);
        INK_ICON_S_ALT = new InkIcon(2131231101, 2131886414);
        INK_ICON_T_ALT = new InkIcon(2131231098, 2131886244);
        INK_ICON_U_ALT = new InkIcon(2131231099, 2131886244);
        INK_ICON_V_ALT = new InkIcon(2131231019, 2131886244);
        INK_ICON_W_ALT = new InkIcon(2131231049, 2131886406);
        INK_ICON_X_ALT = new InkIcon(2131231050, 2131886423);
        INK_ICON_Y_ALT = new InkIcon(2131231087, 2131886244);
        INK_ICON_Z_ALT = new InkIcon(2131231089, sharedDescription);
        INK_ICON_UPPER_A_ALT = new InkIcon(2131231088, sharedDescription);
        // UPPER_B_ALT and UPPER_C_ALT share a description. UPPER_E_ALT and UPPER_I_ALT through
        // UPPER_N_ALT each take a description that no other entry uses.
        INK_ICON_UPPER_B_ALT = new InkIcon(2131231113, 2131886421);
        INK_ICON_UPPER_C_ALT = new InkIcon(2131231114, 2131886421);
        INK_ICON_UPPER_D_ALT = new InkIcon(2131231018, sharedDescription);
        INK_ICON_UPPER_E_ALT = new InkIcon(2131231116, 2131886422);
        INK_ICON_UPPER_F_ALT = new InkIcon(2131231086, sharedDescription);
        INK_ICON_UPPER_G_ALT = new InkIcon(2131231020, sharedDescription);
        INK_ICON_UPPER_H_ALT = new InkIcon(2131231115, sharedDescription);
        INK_ICON_UPPER_I_ALT = new InkIcon(2131231092, 2131886411);
        INK_ICON_UPPER_J_ALT = new InkIcon(2131231090, 2131886410);
        INK_ICON_UPPER_K_ALT = new InkIcon(2131231083, 2131886409);
        INK_ICON_UPPER_L_ALT = new InkIcon(2131231093, 2131886412);
        INK_ICON_UPPER_M_ALT = new InkIcon(2131231108, 2131886419);
        INK_ICON_UPPER_N_ALT = new InkIcon(2131231107, 2131886418);
        // This passes the same two numbers as INK_ICON_Q. Both use default tints, so the two
        // constants are equal under InkIcon.equals and share a hashCode.
        INK_ICON_UPPER_O_ALT = new InkIcon(2131231006, sharedDescription);
    }
}
