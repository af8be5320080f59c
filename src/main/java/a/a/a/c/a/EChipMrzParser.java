package a.a.a.c.a;

import a.a.a.c.c.a.ValidationException;
import a.a.a.e.MrzParser;

import com.lorvarex.sdk.echip.module.readerapp.data.BACSpecDO;

/**
 * Takes the chip's basic access control key (document number, date of birth, date of expiry)
 * from a passport's MRZ, once its check digits hold.
 */
public class EChipMrzParser {

    public BACSpecDO parse(final String rawMrz) throws ValidationException {
        final String[] lines = MrzParser.lines(rawMrz);
        if (lines == null) {
            throw new ValidationException("Not the two 44-character lines of a passport's MRZ");
        }
        final String failedCheck = MrzParser.failedCheck(lines);
        if (failedCheck != null) {
            throw new ValidationException("Check digit of the " + failedCheck + " does not hold");
        }
        final String line = lines[1];
        return new BACSpecDO(line.substring(0, 9).replace("<", ""), line.substring(13, 19),
                line.substring(21, 27));
    }
}
