package a.a.a.e;

import com.lorvarex.sdk.api.flow.model.Mrz;

/**
 * Parses the two 44-character lines of a passport's MRZ (ICAO 9303 TD3) and checks their check
 * digits.
 */
public final class MrzParser {

    private static final int LINE_LENGTH = 44;

    private MrzParser() {
    }

    /**
     * @return the MRZ read from the text, or null when the text is not a passport's two lines or
     * a check digit does not hold
     */
    public static Mrz parse(final String raw) {
        final String[] lines = lines(raw);
        if (lines == null || failedCheck(lines) != null) {
            return null;
        }
        final String first = lines[0];
        final String second = lines[1];
        final Mrz mrz = new Mrz();
        mrz.documentCode = text(first.substring(0, 2));
        mrz.issuingCountry = text(first.substring(2, 5));
        final String[] names = first.substring(5).split("<<", 2);
        mrz.surname = text(names[0]);
        mrz.givenNames = names.length > 1 ? text(names[1]) : "";
        mrz.documentNumber = text(second.substring(0, 9));
        mrz.nationality = text(second.substring(10, 13));
        mrz.dateOfBirth = second.substring(13, 19);
        mrz.sex = text(second.substring(20, 21));
        mrz.dateOfExpiry = second.substring(21, 27);
        mrz.personalNumber = text(second.substring(28, 42));
        return mrz;
    }

    /**
     * @return the two lines of a passport's MRZ (the OCR may split them with any white space), or
     * null when the text holds anything else
     */
    public static String[] lines(final String raw) {
        if (raw == null) {
            return null;
        }
        final String[] lines = raw.trim().toUpperCase().split("\\s+");
        if (lines.length != 2 || lines[0].length() != LINE_LENGTH || lines[1].length() != LINE_LENGTH
                || lines[0].charAt(0) != 'P' || !lines[0].matches("[A-Z0-9<]+")
                || !lines[1].matches("[A-Z0-9<]+")) {
            return null;
        }
        return lines;
    }

    /**
     * @return the name of the first field of the second line whose check digit does not hold, or
     * null when all hold
     */
    public static String failedCheck(final String[] lines) {
        final String line = lines[1];
        if (!holds(line.substring(0, 9), line.charAt(9))) {
            return "document number";
        }
        if (!holds(line.substring(13, 19), line.charAt(19))) {
            return "date of birth";
        }
        if (!holds(line.substring(21, 27), line.charAt(27))) {
            return "date of expiry";
        }
        // An empty personal number may carry a filler in place of its check digit.
        if (!holds(line.substring(28, 42), line.charAt(42))
                && !(line.charAt(42) == '<' && line.substring(28, 42).matches("<+"))) {
            return "personal number";
        }
        if (!holds(line.substring(0, 10) + line.substring(13, 20) + line.substring(21, 43), line.charAt(43))) {
            return "composite";
        }
        return null;
    }

    /**
     * The check digit of ICAO 9303: weights 7, 3, 1 over the characters' values (digits as
     * themselves, A to Z as 10 to 35, the filler as 0), modulo 10.
     */
    public static int checkDigit(final String field) {
        final int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = 0; i < field.length(); i++) {
            final char c = field.charAt(i);
            final int value = c == '<' ? 0 : Character.isDigit(c) ? c - '0' : c - 'A' + 10;
            sum += value * weights[i % 3];
        }
        return sum % 10;
    }

    private static boolean holds(final String field, final char digit) {
        return Character.isDigit(digit) && checkDigit(field) == digit - '0';
    }

    private static String text(final String field) {
        return field.replace('<', ' ').trim().replaceAll(" +", " ");
    }
}
