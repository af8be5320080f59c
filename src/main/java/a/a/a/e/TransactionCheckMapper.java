package a.a.a.e;

import com.lorvarex.sdk.api.flow.enums.TransactionType;

import lorvarex.TransactionData.TransactionRequest.TransactionCheck;

public class TransactionCheckMapper {
    public static TransactionCheck map(TransactionType type) {
        switch (type) {
            case VERISURE:
                return TransactionCheck.veriSure;
            case INSTASURE:
                return TransactionCheck.instaSure;
            case ENROLMENT:
                return TransactionCheck.enrolment;
            default:
                return TransactionCheck.docuSure;
        }
    }
}
