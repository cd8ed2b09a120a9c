package jp.garsaza.celldesigner.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Sizes the columns of a table to their contents.
 */
public class ColumnResizer {

    /**
     * Sets each column's preferred width to the widest of its header and cells.
     * 
     * @param table the table to adjust
     */
    public static void adjustColumnPreferredWidths(JTable table) {
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            TableCellRenderer hr = column.getHeaderRenderer();
            if (hr == null) {
                hr = table.getTableHeader().getDefaultRenderer();
            }
            Component c = hr.getTableCellRendererComponent(table, column.getHeaderValue(), false, false, -1, col);
            int width = c.getPreferredSize().width;
            for (int row = 0; row < table.getRowCount(); row++) {
                c = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
                width = Math.max(width, c.getPreferredSize().width);
            }
            column.setPreferredWidth(width + table.getIntercellSpacing().width + 4);
        }
    }
}
