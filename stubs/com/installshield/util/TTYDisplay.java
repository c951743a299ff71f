/*
 * Stand-in for the installer runtime's TTYDisplay: the console, over standard input and output.
 * Text is wrapped at the console width and long text is paged. When the input ends the wizard
 * cannot go on, so the process stops.
 */
package com.installshield.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TTYDisplay {

    private static final int PAGE_LINES = 20;
    private static int width = 79;
    private static InputStream source;
    private static BufferedReader reader;

    public TTYDisplay() {
    }

    public static void initialize() {
    }

    public static void setConsoleWidth(int columns) {
        width = columns;
    }

    public static void showNewline() {
        System.out.println();
    }

    public static void showText(String text) {
        System.out.println(wrap(text));
    }

    /** Shows the text a page at a time; q skips the rest. */
    public static void pageText(String text) {
        String[] lines = wrap(text).split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            System.out.println(lines[i]);
            if ((i + 1) % PAGE_LINES == 0 && i + 1 < lines.length
                && readLine("\nPress Enter to read on, or enter q to skip the rest: ").trim().equalsIgnoreCase("q")) {
                return;
            }
        }
    }

    public static String queryValue(String prompt) {
        return readLine(wrap(prompt) + " ");
    }

    /** Asks until the answer is one of the choices (any answer if none); Enter takes the default. */
    public static String queryValue(String prompt, String defaultValue, String[] choices, boolean ignoreCase,
        String help) {
        String list = choices == null || choices.length == 0 ? "" : " (" + String.join("/", choices) + ")";
        while (true) {
            String answer = readLine(wrap(prompt) + list + " [" + defaultValue + "] ").trim();
            if (answer.length() == 0) {
                answer = defaultValue;
            }
            if (choices == null || choices.length == 0) {
                return answer;
            }
            for (int i = 0; i < choices.length; i++) {
                if (ignoreCase ? choices[i].equalsIgnoreCase(answer) : choices[i].equals(answer)) {
                    return choices[i];
                }
            }
            if (help != null && help.length() > 0) {
                showText(help);
            }
        }
    }

    /** Shows the message and the numbered choices; returns the index of the one chosen. */
    public static int queryValue(String message, String details, String[] choices, int defaultIndex, String help) {
        showText(message);
        showText(details);
        while (true) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < choices.length; i++) {
                sb.append(i + 1).append(" - ").append(choices[i]).append("  ");
            }
            String answer = readLine(sb + "[" + (defaultIndex + 1) + "] ").trim();
            if (answer.length() == 0) {
                return defaultIndex;
            }
            try {
                int index = Integer.parseInt(answer) - 1;
                if (index >= 0 && index < choices.length) {
                    return index;
                }
            } catch (NumberFormatException e) {
                // asked again
            }
        }
    }

    /** Shows the prompt and reads one line of input. */
    public static synchronized String readLine(String prompt) {
        System.out.print(prompt);
        System.out.flush();
        try {
            if (reader == null || source != System.in) {
                source = System.in;
                reader = new BufferedReader(new InputStreamReader(source));
            }
            String line = reader.readLine();
            if (line != null) {
                return line;
            }
        } catch (IOException e) {
            // treated as the end of the input
        }
        System.out.println();
        System.out.println("The console input has ended; the wizard stops.");
        System.exit(1);
        return null;
    }

    /** Breaks the lines of a text at the console width. */
    private static String wrap(String text) {
        StringBuffer out = new StringBuffer();
        String[] lines = text.replace("\r\n", "\n").split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            while (line.length() > width) {
                int cut = line.lastIndexOf(' ', width);
                if (cut <= 0) {
                    cut = width;
                }
                out.append(line, 0, cut).append('\n');
                line = line.substring(cut).trim();
            }
            out.append(line);
            if (l + 1 < lines.length) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
