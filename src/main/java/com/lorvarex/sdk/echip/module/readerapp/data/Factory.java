/*
 * Builds a PassportDO from parsed MRZ data plus a face bitmap, copying each field across and
 * turning the gender into a one-letter string.
 */
package com.lorvarex.sdk.echip.module.readerapp.data;

import a.a.a.e.Logger;

import android.graphics.Bitmap;

import net.sf.scuba.data.Gender;

import org.jmrtd.lds.icao.MRZInfo;

public class Factory {
	
	public static final Logger LOG = new Logger(Factory.class);

	public static PassportDO createPassport(MRZInfo mrtdInfo, Bitmap face) {

		LOG.info("About to create passport");

		PassportDO p = new PassportDO();
		p.setDocumentCode(mrtdInfo.getDocumentCode());
		p.setDocumentNumber(mrtdInfo.getDocumentNumber());
		p.setDateOfBirth(mrtdInfo.getDateOfBirth());
		p.setDateOfExpiry(mrtdInfo.getDateOfExpiry());
		p.setGender(Factory.genderToString(mrtdInfo.getGender()));
		p.setIssuingState(mrtdInfo.getIssuingState());
		p.setNationality(mrtdInfo.getNationality());
		p.setPersonalNumber(mrtdInfo.getPersonalNumber());
		p.setPrimaryIdentifier(mrtdInfo.getPrimaryIdentifier());
		// The regex splits at every single space or '<', so "ANNA<<MARIE" gives ["ANNA", "",
		// "MARIE"]; String.split drops trailing empty pieces.
		p.setSecondaryIdentifiers(mrtdInfo.getSecondaryIdentifier().split(" |<"));
		p.setFace(face);
		
		LOG.info("Passport created");

		return p;
	}

	public static String genderToString(Gender gender) {
		// Any Gender constant other than MALE or FEMALE gives "?"; a null gender throws
		// NullPointerException from the switch.
		switch (gender) {
			case MALE:
				return "m";
			case FEMALE:
				return "f";
			default:
				return "?";
		}
	}
}
