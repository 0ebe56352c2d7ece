package fi.selbenix.maggio.reader.model;

/** The metadata XML could not be read as an issue. */
public class XMLParsingException extends Exception {
    public XMLParsingException(String message) {
        super(message);
    }

    public XMLParsingException(String message, Throwable cause) {
        super(message, cause);
    }
}
