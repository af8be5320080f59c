package core.sdk.base.echip.reader;

import a.a.a.c.a.a.EChipEvent;
import a.a.a.e.Logger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Handler;

import com.lorvarex.sdk.api.ErrorCodes;
import com.lorvarex.sdk.echip.module.readerapp.data.BACSpecDO;
import com.lorvarex.sdk.echip.module.readerapp.data.Factory;
import com.lorvarex.sdk.echip.module.readerapp.data.PassportDO;

import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.IsoDepCardService;

import org.jmrtd.BACKey;
import org.jmrtd.PassportService;
import org.jmrtd.lds.icao.DG1File;
import org.jmrtd.lds.icao.DG2File;
import org.jmrtd.lds.iso19794.FaceImageInfo;

import java.io.File;

import core.sdk.base.echip.reader.result.ReadResult;

/**
 * Reads a passport's chip over NFC (ICAO 9303, with JMRTD): basic access control with the key from
 * the MRZ, then DG1 (the MRZ) and DG2 (the holder's face). It reports the data read first, then
 * the face once decoded.
 */
public class NfcReader {

    public static final Logger LOG = new Logger(NfcReader.class);

    public enum Status {
        NOT_PROCESSING, PROCESSING_DATA, PROCESSING_PHOTO
    }

    public Status status = Status.NOT_PROCESSING;
    public boolean cancelled = false;
    public AsyncTask<Tag, ReadResult, ErrorCodes> task;
    /**
     * The screen's handler, which the screen hands the reader.
     */
    public Handler handler;

    private final ReadCallback callback;
    private final BACSpecDO accessKey;

    public NfcReader(ReadCallback callback, BACSpecDO accessKey, File cacheDir) {
        this.callback = callback;
        this.accessKey = accessKey;
    }

    public void start(String action, Tag tag) {
        LOG.debug(action + " " + tag);
        cancelled = false;
        task = new ReadTask().execute(tag);
    }

    private class ReadTask extends AsyncTask<Tag, ReadResult, ErrorCodes> {

        @Override
        protected ErrorCodes doInBackground(Tag... tags) {
            status = NfcReader.Status.PROCESSING_DATA;
            PassportService service = new PassportService(new IsoDepCardService(IsoDep.get(tags[0])),
                    PassportService.NORMAL_MAX_TRANCEIVE_LENGTH, PassportService.DEFAULT_MAX_BLOCKSIZE, false, false);
            DG2File dg2;
            PassportDO passport;
            try {
                service.open();
                service.sendSelectApplet(false);
                try {
                    service.doBAC(new BACKey(accessKey.documentNumber, accessKey.dateOfBirth, accessKey.dateOfExpiry));
                } catch (CardServiceException e) {
                    LOG.warn("Basic access control failed: " + e.getMessage());
                    return service.isConnectionLost(e) ? ErrorCodes.ECHIP_CONNECTION_LOST : ErrorCodes.ECHIP_NO_VALID_KEY;
                }
                passport = Factory.createPassport(new DG1File(service.getInputStream(PassportService.EF_DG1)).getMRZInfo(), null);
                dg2 = new DG2File(service.getInputStream(PassportService.EF_DG2));
            } catch (Exception e) {
                LOG.error("Chip reading failed", e);
                return ErrorCodes.ECHIP_CONNECTION_LOST;
            } finally {
                service.close();
            }
            publishProgress(new ReadResult(EChipEvent.DATA_READ, passport));

            status = NfcReader.Status.PROCESSING_PHOTO;
            try {
                FaceImageInfo image = dg2.getFaceInfos().get(0).getFaceImageInfos().get(0);
                Bitmap face = BitmapFactory.decodeStream(image.getImageInputStream());
                if (face == null) {
                    return ErrorCodes.ECHIP_FACE_DECODING_FAILED;
                }
                passport.setFace(face);
            } catch (IndexOutOfBoundsException e) {
                return ErrorCodes.ECHIP_FACE_DECODING_FAILED;
            }
            publishProgress(new ReadResult(EChipEvent.IMAGE_DECODED, passport));
            return null;
        }

        @Override
        protected void onProgressUpdate(ReadResult... results) {
            if (!cancelled) {
                callback.onReadingComplete(results[0]);
            }
        }

        @Override
        protected void onPostExecute(ErrorCodes error) {
            status = NfcReader.Status.NOT_PROCESSING;
            if (error != null && !cancelled) {
                callback.onReadingError(error);
            }
        }
    }
}
