package de.taldadex.hashrepository.view;

/**
 * Object for the generation of a table, which might be shown on a terminal.
 */
public class TableOutputManager {

    /**
     * An array which define the length of each column.
     */
    private int[] columns;

    /**
     * Saves if there should be a small indent before each column.
     */
    private boolean leftMargin;

    /**
     * Saves if there should be a horizontal line between each data row.
     */
    private boolean rowSeparator;

    /**
     * Saves if there should be a vertical line between each column.
     */
    private boolean columnSeparator;

    /**
     * The complete output of the table.
     */
    private StringBuffer tableStringBuffer;

    /**
     * Constructor of TableOutputManager.
     * @param columns An array which define the length of each column.
     * @param leftMargin If this be true there will be a small indent before each column.
     * @param rowSeparator If this be true there will be a horizontal line between each data row.
     */
    public TableOutputManager(int[] columns, boolean leftMargin, boolean rowSeparator) {
        this.columns = columns;
        this.leftMargin = leftMargin;
        this.rowSeparator = rowSeparator;
        // This constructor always draws vertical separators between columns.
        this.columnSeparator = true;
        this.tableStringBuffer = new StringBuffer();
    }

    /**
     * Constructor of TableOutputManager.
     * @param columns An array which define the length of each column.
     * @param leftMargin If this be true there will be a small indent before each column.
     * @param rowSeparator If this be true there will be a horizontal line between each data row.
     * @param columnSeparator If this be true there will be a vertical line between each column.
     */
    public TableOutputManager(int[] columns, boolean leftMargin, boolean rowSeparator, boolean columnSeparator) {
        this.columns = columns;
        this.leftMargin = leftMargin;
        this.rowSeparator = rowSeparator;
        this.columnSeparator = columnSeparator;
        this.tableStringBuffer = new StringBuffer();
    }

    /**
     * This method inserts a head and a data into the table and calls print(). If data is null nothing happens. The table might has less data for some columns because the length of data might be shorter than the given table definition.
     * @param tableHead A string-array with the information of the header.
     * @param tableData An array with table rows and table columns.
     */
    public void insertData(String[] tableHead, String[][] tableData) {

        // Only the first row is checked against the column count. A null or empty data set returns
        // before anything is buffered, and print() is not called.
        if (tableData == null || tableData.length == 0 || tableData[0].length == 0 || tableData[0].length > columns.length) return;

        if (tableHead != null) {
            insertTableHead(tableHead, false);
        }

        for (int i = 0; i < tableData.length; i++) {

            String [] columnsOfRow = tableData[i];
            insertRow(columnsOfRow, false);

            // With row separators every row, the last one included, is followed by a line, so no
            // extra closing line is needed.
            if (rowSeparator) {
                String line = printHorizontalLine(false);
                tableStringBuffer.append(line);
            }

        }

        // without row separators no line follows the rows, so the table gets a closing line here
        if (!rowSeparator) {
            String line = printHorizontalLine(false);
            tableStringBuffer.append(line);
        }

        print();
    }

    /**
     * This method inserts data into the table.
     * @param data An array of data with a row width shorter or equal to the table width.
     * @param print If this be true the method prints the row on the fly.
     */
    public void insertRow(String[] data, boolean print) {
        // Body rows get no line above or below; lines come from insertData or
        // insertRowWithLowerLine.
        String row = performRowInsert(data, false, false);
        tableStringBuffer.append(row);
        if (print) {
            OutputManager outputManager = new OutputManager();
            outputManager.printText(row);
        }
    }

    /**
     * This method inserts the head into the table.
     * @param data An array of data with a row width shorter or equal to the table width.
     * @param print If this be true the method prints the row on the fly.
     */
    public void insertTableHead(String[] data, boolean print) {
        // The head is framed by lines above and below, so it also opens the table.
        String row = performRowInsert(data, true, true);
        tableStringBuffer.append(row);
        if (print) {
            OutputManager outputManager = new OutputManager();
            outputManager.printText(row);
        }
    }

    /**
     * This method inserts data into the table and adds a horizontal line under the row.
     * @param data An array of data with a row width shorter or equal to the table width.
     */
    public void insertRowWithLowerLine(String[] data) {
        tableStringBuffer.append(performRowInsert(data, false, true));
    }

    /**
     * This method inserts the data into the table.
     * @param data An array of data with a row width shorter or equal to the table width.
     * @param printAboveLine If this be true the method prints a horizontal line above the row.
     * @param printBelowLine If this be true the method prints a horizontal line below the row.
     * @return The row which was inserted into the table or an empty string in case the row length is to much.
     */
    private String performRowInsert(String[] data, boolean printAboveLine, boolean printBelowLine) {

        StringBuffer rowString = new StringBuffer();

        // A row with more cells than columns yields an empty string instead of a row string.
        if (data.length > columns.length)
            return "";

        if (printAboveLine) {
            String line = printHorizontalLine(false);
            rowString.append(line);
        }

        for (int i = 0; i < columns.length; i++) {

            // The first cell always opens with "|". Without column separators only the inner
            // borders become spaces, so the outer frame stays.
            if (i == 0)
                rowString.append("|");
            else if (columnSeparator)
                rowString.append("|");
            else
                rowString.append(" ");

            String obj;
            // Missing trailing cells are shown as blanks, so every row covers all columns.
            if (i < data.length) {
                obj = data[i];
            } else {
                obj = " ";
            }

            // The margin space is added before fitting, so it counts toward the column width and
            // leaves one character less for text.
            if (leftMargin) {
                obj = " " + obj;
            }

            int columnWidth = columns[i];
            OutputManager outputManager = new OutputManager();
            // Each cell is padded or cut to its column width, e.g. "abcdefgh" in a width 6 column
            // becomes "abc..."; widths below 4 leave the cell at its own length.
            obj = outputManager.getFixStringLength(obj, ' ', columnWidth);
            rowString.append(obj);
        }

        // Closes the last column and ends the row.
        rowString.append("|\n");

        if (printBelowLine) {
            String line = printHorizontalLine(false);
            rowString.append(line);
        }

        return rowString.toString();
    }

    /**
     * This method creates a horizontal line for the table.
     * @param print If this be true the method prints the line on the fly.
     * @return the string with the horizontal line.
     */
    public String printHorizontalLine(boolean print) {

        StringBuffer lineBuffer = new StringBuffer();

        // Each column contributes one "+" plus its width, matching the "|" plus the cell in a row.
        for (int i = 0; i < columns.length; i++) {
            lineBuffer.append("+");
            int columnWidth = columns[i];
            OutputManager outputManager = new OutputManager();
            // A single "-" is padded with dashes to the column width, so columns {5, 6} give
            // "+-----+------+"; widths below 4 yield just one dash.
            String obj = outputManager.getFixStringLength("-", '-', columnWidth);
            lineBuffer.append(obj);
        }

        lineBuffer.append("+");
        lineBuffer.append("\n");

        if (print) {
            OutputManager outputManager = new OutputManager();
            outputManager.printText(lineBuffer.toString());
        }

        return lineBuffer.toString();
    }

    /**
     * This method prints the whole table to a terminal or command line.
     */
    public void print() {
        // The whole buffer is printed in one call, with the indent placed once before its first
        // line. The buffer is never cleared, so a later call prints the earlier rows again.
        OutputManager outputManager = new OutputManager();
        outputManager.printLine(tableStringBuffer.toString());
    }
}
