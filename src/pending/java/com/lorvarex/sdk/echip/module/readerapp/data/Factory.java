package com.lorvarex.sdk.echip.module.readerapp.data;

import a.a.a.e.m_2;

import android.graphics.Bitmap;

import o.a.a.a.a_2;

import r.c.n.t.l_2;

public class Factory {
	
	public static final m_2 LOG = new m_2(Factory.class);

	public static PassportDO createPassport(l_2 mrtdInfo, Bitmap face) {

		LOG.a("About to create passport");

		PassportDO p = new PassportDO();
		p.setDocumentCode(mrtdInfo.c_4);
		p.setDocumentNumber(mrtdInfo.h);
		p.setDateOfBirth(mrtdInfo.i);
		p.setDateOfExpiry(mrtdInfo.k);
		p.setGender(Factory.genderToString(mrtdInfo.j));
		p.setIssuingState(mrtdInfo.d);
		p.setNationality(mrtdInfo.g);
		p.setPersonalNumber(mrtdInfo.f());
		p.setPrimaryIdentifier(mrtdInfo.e);
		// Splits on a space or '<': "ANNA<MARIA" gives ["ANNA","MARIA"], while "ANNA<<MARIA" keeps
		// an empty middle entry; trailing empty strings are dropped.
		p.setSecondaryIdentifiers(mrtdInfo.f.split(" |<"));
		p.setFace(face);
		
		LOG.a("Passport created");

		return p;
	}

	/**
	 * The gender must not be null, since a switch on null throws NullPointerException.
	 */
	public static String genderToString(a_2 gender) {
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
