package a.a.a.c.a;

import a.a.a.c.c.a.ValidationException;
import a.a.a.e.MrzParser;

import com.lorvarex.sdk.api.flow.model.Mrz;
import com.lorvarex.sdk.echip.module.readerapp.data.BACSpecDO;

/**
 * The chip's access key (document number, birth and expiry dates) from a TD3 MRZ whose check
 * digits hold (ICAO 9303: weights 7, 3, 1; digits, A=10..Z=35, '<'=0).
 */
public class EChipMrzParser {
    public BACSpecDO parse(String raw) throws ValidationException {
        Mrz mrz = MrzParser.parse(raw);
        if (mrz == null) {
            throw new ValidationException("Not a passport MRZ");
        }
        String line = raw.trim().split("\\s*\\n\\s*")[1];
        if (!checked(line, 0, 9) || !checked(line, 13, 19) || !checked(line, 21, 27)) {
            throw new ValidationException("MRZ check digit does not hold");
        }
        return new BACSpecDO(mrz.documentNumber, mrz.dateOfBirth, mrz.dateOfExpiry);
    }

    public static boolean checked(String line, int start, int end) {
        int[] weights = {7, 3, 1};
        int sum = 0;
        for (int i = start; i < end; i++) {
            char c = line.charAt(i);
            int value = Character.isDigit(c) ? c - '0' : Character.isLetter(c) ? c - 'A' + 10 : 0;
            sum += value * weights[(i - start) % 3];
        }
        return line.charAt(end) == (char) ('0' + sum % 10);
    }
}
