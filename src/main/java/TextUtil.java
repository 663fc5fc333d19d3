/*
 * Loads a UTF-8 text resource into a String and shapes it for display. split turns delimited data
 * into a table of rows and fields. wrapLines breaks text into lines that fit a pixel width in a
 * given font. wrapSections groups lines under titles that start with the marker and wraps each
 * body with wrapLines. toArray copies the Vectors into String arrays.
 */
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Reads the game's UTF-8 text resources and cuts them into rows, fields, wrapped lines and sections.
 */
public class TextUtil {
    private static final char SECTION_MARK = '#'; //说明段落标记

    // 读取整个文本资源
    static String readText(String path) {
        StringBuffer buffer = new StringBuffer(512);
        char[] buf = new char[64];
        try {
            int cnt;
            InputStreamReader isr = new InputStreamReader(TextUtil.class.getResourceAsStream(path), "UTF-8");
            while ((cnt = isr.read(buf, 0, buf.length)) != -1) buffer.append(buf, 0, cnt);
            isr.close();
        } catch (Exception e) {
            // Any exception is printed and the text read so far is returned, so a failed read
            // gives a short or empty string rather than an error.
            e.printStackTrace();
        }
        return buffer.toString();
    }

    // 按行分隔符和字段分隔符拆分，换行符不属于任何字段
    static String[][] split(String text, char rowSep, char fieldSep) {
        Vector rows = new Vector();
        Vector fields = new Vector();
        StringBuffer field = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Either separator ends the current field, and a row separator also ends the row; for
            // example, "a,b;c" with ';' and ',' gives {{a,b},{c}}.
            if (c == fieldSep || c == rowSep) {
                fields.addElement(field.toString());
                field.setLength(0);
                if (c == rowSep) {
                    rows.addElement(toArray(fields));
                    fields.removeAllElements();
                }
            } else if (c != '\r' && c != '\n') {
                field.append(c);
            }
        }
        // A last row without a closing separator is kept, but text that ends in a row separator
        // adds no empty extra row, because both field and fields are empty then.
        if (field.length() > 0 || !fields.isEmpty()) {
            fields.addElement(field.toString());
            rows.addElement(toArray(fields));
        }
        String[][] result = new String[rows.size()][];
        rows.copyInto(result);
        return result;
    }

    // 按像素宽度折行，遇到换行符另起一行
    static String[] wrapLines(String text, int width, Font font) {
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\r') {
                continue;
            }
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
                continue;
            }
            // A character that would push a non-empty line past width starts a new line. A single
            // character wider than width still gets a line of its own. Only consecutive newlines
            // can produce empty lines.
            if (line.length() > 0 && font.stringWidth(line.toString()) + font.charWidth(c) > width) {
                lines.addElement(line.toString());
                line.setLength(0);
            }
            line.append(c);
        }
        // A trailing newline has already flushed the last line, so it adds no empty line here.
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        return toArray(lines);
    }

    // 拆成段落：[段][0][0]为标题行（以标记开头），[段][1]为折行后的正文
    static String[][][] wrapSections(String text, int width, Font font) {
        Vector sections = new Vector();
        String title = null;
        StringBuffer body = new StringBuffer();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end);
            // This moves start past the newline, which ends the loop when end was text.length().
            start = end + 1;
            // A marker line closes the previous section and starts a new one. The marker stays in
            // the title, and trim removes any trailing '\r'; in body lines the '\r' is kept, and
            // wrapLines skips it.
            if (line.length() > 0 && line.charAt(0) == SECTION_MARK) {
                if (title != null) {
                    sections.addElement(new String[][]{{title}, wrapLines(body.toString(), width, font)});
                }
                title = line.trim();
                body.setLength(0);
            } else if (title != null) {
                body.append(line).append('\n');
            }
        }
        if (title != null) {
            sections.addElement(new String[][]{{title}, wrapLines(body.toString(), width, font)});
        }
        String[][][] result = new String[sections.size()][][];
        sections.copyInto(result);
        return result;
    }

    private static String[] toArray(Vector v) {
        String[] array = new String[v.size()];
        v.copyInto(array);
        return array;
    }
}
