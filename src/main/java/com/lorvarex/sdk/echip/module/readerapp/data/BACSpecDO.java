/*
 * Value object holding a document number, date of birth and date of expiry, compared by value so
 * equal triples match and can serve as hash keys.
 */
package com.lorvarex.sdk.echip.module.readerapp.data;

/**
 * BACSec - Basic Access Control Specification data object
 */
public class BACSpecDO {
	
		public String documentNumber;
		public String dateOfBirth;
		public String dateOfExpiry;

		public BACSpecDO(String documentNumber, String dateOfBirth, String dateOfExpiry) {
			// Only the document number is trimmed, so " X12 " and "X12" end up equal while the
			// dates keep any surrounding spaces; null stays null.
			this.documentNumber = documentNumber != null ? documentNumber.trim() : documentNumber;
			this.dateOfBirth = dateOfBirth;
			this.dateOfExpiry = dateOfExpiry;
		}

		@Override
		public boolean equals(Object o) {
			if (o == null)
				return false;
			// Exact class comparison: an instance of any subclass is never equal to a BACSpecDO,
			// even with the same three fields.
			if (!o.getClass().equals(BACSpecDO.class))
				return false;
			if (o == this)
				return true;

			BACSpecDO bacsdo = (BACSpecDO)o;
			return (documentNumber == null ? bacsdo.documentNumber == null : documentNumber.equals(bacsdo.documentNumber))
					&& (dateOfBirth == null ? bacsdo.dateOfBirth == null : dateOfBirth.equals(bacsdo.dateOfBirth))
					&& (dateOfExpiry == null ? bacsdo.dateOfExpiry == null : dateOfExpiry.equals(bacsdo.dateOfExpiry));
		}

		public String getDateOfBirth() {
			return dateOfBirth;
		}

		public String getDateOfExpiry() {
			return dateOfExpiry;
		}

		public String getDocumentNumber() {
			return documentNumber;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// A null field adds 0, matching equals, which treats two nulls as equal.
			result = prime * result + ((documentNumber == null) ? 0 : documentNumber.hashCode());
			result = prime * result + ((dateOfBirth == null) ? 0 : dateOfBirth.hashCode());
			result = prime * result + ((dateOfExpiry == null) ? 0 : dateOfExpiry.hashCode());
			return result;
		}

		@Override
		public String toString() {
			return documentNumber + ", " + dateOfBirth + ", " + dateOfExpiry;
		}
}
