package core.sdk.base.echip.reader.result;

import a.a.a.c.a.a.EChipEvent;

import com.lorvarex.sdk.echip.module.readerapp.data.PassportDO;

/**
 * One step of a chip read: the data read (DATA_READ), then the holder's face decoded
 * (IMAGE_DECODED), with the passport as read so far.
 */
public class ReadResult {
    public final EChipEvent status;
    public final PassportDO passport;

    public ReadResult(EChipEvent status, PassportDO passport) {
        this.status = status;
        this.passport = passport;
    }
}
