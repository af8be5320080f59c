package a.a.a.e;

import com.lorvarex.sdk.api.model.EChipDetails;
import com.lorvarex.sdk.model.EChipData;

public class EChipDataMapper {
    public EChipDetails map(EChipData data) {
        EChipDetails details = new EChipDetails();
        details.setDateOfBirth(data.getDateOfBirth());
        details.setDateOfExpiration(data.getDateOfExpiration());
        details.setDocumentNumber(data.getDocumentNumber());
        details.setGender(data.getGender());
        details.setIssuingOrganization(data.getIssuingOrganization());
        details.setNameOfHolder(data.getNameOfHolder());
        details.setNationality(data.getNationality());
        details.setOptionalData(data.getOptionalData());
        details.setPaResult(data.getNfcVerificationKey());
        return details;
    }
}
