package de.taldadex.hashrepository.view;

/**
 * Writes console text through System.out; only the methods named FullLine or ExtendedLine end with
 * a line break, and getFixStringLength pads or cuts a string to an exact width.
 */
public class OutputManager {

    /**
     * This is a string constant defining into how many characters the extended print line should be indented.
     */
    private final String indent = "   ";

    /**
     * Constructor of OutputManager.
     * 
     */
    public OutputManager() {

    }

    /**
     * Prints a simple text, which might show a command prompt.
     * This should be done with "Terminal view".
     * 
     * @param text
     *            The text which should be printed.
     */
    public void printText(String text) {
        System.out.print(text);
    }

    /**
     * After output of text line breaks produces an new empty line.
     */
    public void printEmptyLine() {
        System.out.print("\n");
    }

    /**
     * Prints a text by an indent to a terminal or command line.
     * 
     * @param text
     *            The text which should be printed.
     */
    public void printLine(String text) {
        System.out.print(indent);
        System.out.print(text);
    }

    /**
     * Prints a full text by an indent to a terminal or command line.
     * After output of text line breaks produces an new line.
     * 
     * @param text
     *            The text which should be printed.
     */
    public void printFullLine(String text) {
        System.out.print(indent);
        System.out.println(text);
    }

    /**
     * Prints a extended text by an indent to a terminal or command line.
     * After output of text line breaks produces two new lines.
     * 
     * @param text
     *            The text which should be printed.
     */
    public void printExtendedLine(String text) {
        System.out.print(indent);
        // The added "\n" plus println's own break leaves one empty line after the text.
        System.out.println(text + "\n");
    }

    /**
     * Returns a string with a fix length.
     * If the string is shorter than given length it will be filled by the given character.
     * If the string is longer than given length it will be shorten and "..." attached for the overlong characters.
     * 
     * @param string
     *            A string which should get a fix length.
     * @param fillCharacter
     *            A character which might be used to fill the short string.
     * @param length
     *            The max length the string should have.
     * @return The string with the given length.
     */
    public String getFixStringLength(String string, char fillCharacter, int length) {
        // Widths below 4 leave the string untouched, because cutting needs three characters for
        // "..." plus at least one kept character.
        if (length < 4)
            return string;
        if (string.length() == length)
            return string;
        else if (string.length() > length) {
            // Keeps length - 3 characters so the result is exactly length long, e.g. "abcdefgh" at
            // 6 becomes "abc...".
            String shortenedString = string.substring(0, (length - 3));
            shortenedString += "...";
            return shortenedString;
        } else if (string.length() < length) {
            // Appends one fill character per missing position, e.g. "ab" with '-' at 5 becomes
            // "ab---".
            int difference = length - string.length();
            for (int i = 0; i < difference; i++) {
                string = string + fillCharacter;
            }
            return string;
        }
        return string;
    }

    /**
     * Cuts a string if it's too long and appends "...".
     * 
     * @param string
     *            The string which might be cut.
     * @param length
     *            The max character length of the string.
     * @return The maybe cut string.
     */
    public String clipString(String string, int length) {
        // Strings that already fit are returned as they are, so clipString never pads; only longer
        // strings reach the cutting branch.
        if (string.length() <= length)
            return string;
        return getFixStringLength(string, ' ', length);
    }
}
