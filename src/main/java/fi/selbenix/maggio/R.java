package fi.selbenix.maggio;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int ui_bookmark_description_template = 2131886971;
        public static final int ui_error_adding_bookmark = 2131886972;
        public static final int ui_error_removing_bookmark = 2131886974;
        public static final int fragment_pages_grid_toc = 2131886347;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_Maggio_Reader = 2131952251;

        private style() {
        }
    }

    public static final class layout {
        public static final int activity_issue_reading = 2131558428;
        public static final int fragment_pages = 2131558748;
        public static final int maggio_toc_entry = 2131559064;
        public static final int spread_buttons = 2131559705;
        public static final int thumbnail_grid_fragment = 2131559707;

        private layout() {
        }
    }

    public static final class drawable {
        public static final int ic_bookmark_border_white_24dp = 2131231016;
        public static final int ic_bookmark_border_white_36dp = 2131231017;
        public static final int ic_menu_white_24dp = 2131231074;
        public static final int ic_share_white_24dp = 2131231105;
        public static final int ic_share_white_36dp = 2131231106;
        public static final int maggio_toc_item_background = 2131231180;
        public static final int maggio_toc_item_text = 2131231181;
        public static final int spread_buttons_background = 2131231268;

        private drawable() {
        }
    }

    public static final class id {
        public static final int maggioReaderIssueContentLayout = 2131362228;
        public static final int maggioReaderIssueReadingActivityDrawerLayout = 2131362229;
        public static final int maggioReaderIssueTocListView = 2131362230;
        public static final int maggioTocEntryAuthorLabel = 2131362232;
        public static final int maggioTocEntryDescriptionLabel = 2131362233;
        public static final int maggioTocEntryKickerLabel = 2131362234;
        public static final int maggioTocEntryPageNumberLabel = 2131362235;
        public static final int maggioTocEntryTitleLabel = 2131362236;
        public static final int show_thumbnail_grid_button = 2131362417;
        public static final int shareButton = 2131362409;
        public static final int bookmarkButton = 2131361896;
        public static final int thumbnail_grid_view = 2131362493;
        public static final int thumbnail_grid_toc_button = 2131362491;
        public static final int thumbnail_grid_toolbar_title = 2131362492;
        public static final int maggioReaderSpreadsPager = 2131362231;

        private id() {
        }
    }

    public static final class dimen {
        public static final int maggio_reader_navigation_bar_thickness = 2131165771;
        public static final int maggio_selected_spread_frame_width = 2131165772;

        private dimen() {
        }
    }

    public static final class color {
        public static final int m_window_reader_bg_color = 2131100246;
        public static final int maggioTocDefaultBackgroundColor = 2131100247;
        public static final int maggio_default_spread_selection_color = 2131100248;

        private color() {
        }
    }

    public static final class bool {
        public static final int fullWidthTocView = 2131034117;

        private bool() {
        }
    }
}
