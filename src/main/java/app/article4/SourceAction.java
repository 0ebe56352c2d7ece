package app.article4;

import app.serial.MetadataHolder;

public interface SourceAction extends UiAction {
    /**
     * Metadata for where the action came from.
     */
    MetadataHolder getSource();
}
