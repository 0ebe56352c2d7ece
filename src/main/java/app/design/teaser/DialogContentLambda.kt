/*
 * Captures the arguments of a titled text block, a text block or a confirm dialog, and calls the
 * matching composable again when invoked with a composer. The first constructor takes kind from
 * its caller and fills the three text and style pairs directly. The second constructor fixes kind
 * 2 and reuses the style slots for the dismiss text and the two callbacks. invoke unpacks the
 * slots by kind, sets the lowest bit of changed before passing it through V.r_2.b0, and forwards
 * defaults as is.
 */
package app.design.teaser

import app.dialogs.Dialogs

/**
 * Recompose callback for the text blocks and the confirm dialog; [kind] selects which one is
 * called again with the captured arguments.
 */
internal class DialogContentLambda : Function2<V.q_2, Int, Unit> {

    /**
     * Only 0 and 1 get their own branches; any other value reaches the dialog branch, which
     * expects the slot layout of the second constructor.
     */
    private val kind: Int
    private val title: String?
    private val titleExtra: Any?
    private val text: String?
    private val textExtra: Any?
    private val modifier: h0.l_2?
    private val label: String?
    private val labelExtra: Any?
    private val changed: Int
    private val defaults: Int

    constructor(
        title: String?,
        titleStyle: K0.z_2?,
        text: String?,
        textStyle: K0.z_2?,
        modifier: h0.l_2?,
        label: String?,
        labelStyle: K0.z_2?,
        changed: Int,
        defaults: Int,
        kind: Int,
    ) {
        // Callers of this constructor pass kind themselves, so they must also supply values that
        // suit that branch's casts.
        this.kind = kind
        this.title = title
        titleExtra = titleStyle
        this.text = text
        textExtra = textStyle
        this.modifier = modifier
        this.label = label
        labelExtra = labelStyle
        this.changed = changed
        this.defaults = defaults
    }

    constructor(
        title: String?,
        message: String?,
        confirmText: String?,
        dismissText: String?,
        onConfirm: (() -> Unit)?,
        onDismissRequest: (() -> Unit)?,
        modifier: h0.l_2?,
        changed: Int,
        defaults: Int,
    ) {
        kind = 2
        this.title = title
        text = message
        label = confirmText
        // For kind 2 the style-typed slots carry the dismiss text, onConfirm and onDismissRequest,
        // and invoke casts them back to those types.
        titleExtra = dismissText
        textExtra = onConfirm
        labelExtra = onDismissRequest
        this.modifier = modifier
        this.changed = changed
        this.defaults = defaults
    }

    override fun invoke(composer: V.q_2, flags: Int) {
        when (kind) {
            0 -> {
                // Kind 0 requires title and its style to be non-null, while text, label and their
                // styles may be null.
                TeaserComposables.TitledText(
                    title!!,
                    titleExtra as K0.z_2,
                    text,
                    textExtra as K0.z_2?,
                    modifier,
                    label,
                    labelExtra as K0.z_2?,
                    composer,
                    V.r_2.b0(changed or 1),
                    defaults,
                )
            }

            1 -> {
                // Kind 1 requires the reverse of kind 0: text and its style must be non-null, and
                // title and its style may be null.
                TeaserComposables.TextContent(
                    title,
                    titleExtra as K0.z_2?,
                    text!!,
                    textExtra as K0.z_2,
                    modifier,
                    label,
                    labelExtra as K0.z_2?,
                    composer,
                    V.r_2.b0(changed or 1),
                    defaults,
                )
            }

            else -> {
                // The dialog needs title, message, confirm text, dismiss text and both callbacks
                // to be non-null; only modifier may be null.
                Dialogs.ConfirmDialog(
                    title!!,
                    text!!,
                    label!!,
                    titleExtra as String,
                    textExtra as () -> Unit,
                    labelExtra as () -> Unit,
                    modifier,
                    composer,
                    V.r_2.b0(changed or 1),
                    defaults,
                )
            }
        }
    }
}
