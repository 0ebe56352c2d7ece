/*
 * Gathers the app's fixed focus keys as static constants, one per screen area or control such as
 * bars, search parts, prompts, buttons and tooltips. All are built in field order when the class
 * first loads, and the class is abstract with nothing but these constants, so they are only read
 * statically.
 */
package app.ui3;

import androidx.compose.ui.focus.FocusRequester;

public abstract class ComponentKeys {
    /**
     * Each key pairs a readable name with its own fresh FocusRequester, so no two constants share a
     * requester even if names were repeated.
     */
    public static final FocusRequesterReference bottomBar = new FocusRequesterReference("BottomBar", new FocusRequester());
    /**
     * Labels match field names with an initial capital, for example topBar is labelled TopBar, so
     * a label leads back to its constant.
     */
    public static final FocusRequesterReference topBar = new FocusRequesterReference("TopBar", new FocusRequester());
    public static final FocusRequesterReference tabRow = new FocusRequesterReference("TabRow", new FocusRequester());
    /**
     * The leading and trailing icons hold separate requesters, so requesting focus on one never
     * targets the other.
     */
    public static final FocusRequesterReference searchBarLeadingIcon = new FocusRequesterReference("SearchBarLeadingIcon", new FocusRequester());
    public static final FocusRequesterReference searchBarTrailingIcon = new FocusRequesterReference("SearchBarTrailingIcon", new FocusRequester());
    public static final FocusRequesterReference searchFilterScreen = new FocusRequesterReference("SearchFilterScreen", new FocusRequester());
    public static final FocusRequesterReference searchFilterBar = new FocusRequesterReference("SearchFilterBar", new FocusRequester());
    public static final FocusRequesterReference onboardingScreen = new FocusRequesterReference("OnboardingScreen", new FocusRequester());
    /**
     * Being static, each requester is one object for the whole process, shared by every place that
     * reads the constant.
     */
    public static final FocusRequesterReference fullScreenPromptActionRow = new FocusRequesterReference("FullScreenPromptActionRow", new FocusRequester());
    public static final FocusRequesterReference fullScreenPromptLinkText = new FocusRequesterReference("FullScreenPromptLinkText", new FocusRequester());
    public static final FocusRequesterReference fullScreenPromptCloseButton = new FocusRequesterReference("FullScreenPromptCloseButton", new FocusRequester());
    /**
     * Primary and secondary button keys are each shared by every button that uses them, since each
     * constant holds a single requester.
     */
    public static final FocusRequesterReference primaryButton = new FocusRequesterReference("PrimaryButton", new FocusRequester());
    public static final FocusRequesterReference secondaryButton = new FocusRequesterReference("SecondaryButton", new FocusRequester());
    public static final FocusRequesterReference optionSelectionRow = new FocusRequesterReference("OptionSelectionRow", new FocusRequester());
    public static final FocusRequesterReference tooltipBubble = new FocusRequesterReference("TooltipBubble", new FocusRequester());
}
