package a.a.a.e;

import com.lorvarex.sdk.api.flow.model.Mrz;

/**
 * Splits a TD3 machine-readable zone into its fields; null when the text is not two lines of 44.
 */
public class MrzParser {
    public static Mrz parse(String raw) {
        String[] lines = raw == null ? new String[0] : raw.trim().split("\\s*\\n\\s*");
        if (lines.length != 2 || lines[0].length() != 44 || lines[1].length() != 44) {
            return null;
        }
        Mrz mrz = new Mrz();
        mrz.documentCode = field(lines[0], 0, 2);
        mrz.issuingState = field(lines[0], 2, 5);
        mrz.names = lines[0].substring(5).replaceAll("<+$", "").replace("<<", ", ").replace('<', ' ');
        mrz.documentNumber = field(lines[1], 0, 9);
        mrz.nationality = field(lines[1], 10, 13);
        mrz.dateOfBirth = lines[1].substring(13, 19);
        mrz.sex = field(lines[1], 20, 21);
        mrz.dateOfExpiry = lines[1].substring(21, 27);
        mrz.optionalData = field(lines[1], 28, 42);
        return mrz;
    }

    public static String field(String line, int start, int end) {
        return line.substring(start, end).replace('<', ' ').trim();
    }
}
