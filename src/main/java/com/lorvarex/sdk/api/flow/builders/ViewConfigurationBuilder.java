/*
 * Collects the screen settings for an SDK flow through chained setters that assign public fields,
 * then build() checks them against the chosen transaction type and copies them into a new
 * ViewConfiguration. All checking happens inside build(): validateInputParameters picks a set of
 * validators by transaction type. Each validator calls throwValidationException at its first
 * problem, which always throws, so the first failed rule ends the build and nothing is returned.
 * The three document maps are keyed by document position 0..n-1 and must line up with
 * documentConfigurationList, whose MRZ and e-chip flags also decide which e-chip screens are
 * required. The fields are mutable state that is read only when build() runs.
 */
package com.lorvarex.sdk.api.flow.builders;

import com.lorvarex.sdk.api.flow.enums.MrzLocation;
import com.lorvarex.sdk.api.flow.enums.TransactionType;
import com.lorvarex.sdk.api.flow.model.DocumentConfiguration;
import com.lorvarex.sdk.api.flow.view.ViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.CaptureControlViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentCaptureControlViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentPreviewViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.DocumentViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.EChipViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.FaceViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.FinishViewConfiguration;
import com.lorvarex.sdk.api.flow.view.configuration.enums.EChipScreenType;
import com.lorvarex.sdk.exceptions.ConfigurationViewBuilderException;

import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * A builder for the {@link ViewConfiguration}.
 */
public class ViewConfigurationBuilder {
    /**
     * Keyed by document index, starting at 0 and matching positions in documentConfigurationList.
     * The size of each list is checked against that document's both-sides flag.
     */
    public Map<Integer, List<DocumentViewConfiguration>> documentViewConfigurations;
    /**
     * Uses the same 0-based document index keys as documentViewConfigurations, and must have the
     * same key count when it is set.
     */
    public Map<Integer, List<DocumentCaptureControlViewConfiguration>> documentCaptureControlViewConfigurations;
    /**
     * Looked up by screen type. Which types must be present, each with a screen, depends on the
     * documents' MRZ and e-chip flags.
     */
    public Map<EChipScreenType, EChipViewConfiguration> eChipViewConfigurations;
    public FaceViewConfiguration faceViewConfiguration;
    public CaptureControlViewConfiguration faceCaptureControlViewConfiguration;
    public FinishViewConfiguration finishViewConfiguration;
    /**
     * Selects the validators that build() runs. A null value fails validation, and a value outside
     * the four handled cases skips every check.
     */
    public TransactionType transactionType;
    /**
     * Uses the same 0-based document index keys as documentViewConfigurations, and must have the
     * same key count when it is set.
     */
    public Map<Integer, List<DocumentPreviewViewConfiguration>> documentPreviewViewConfigurations;
    /**
     * Read only during validation, to size-check the document maps and to decide the MRZ and
     * e-chip requirements. build() does not put it on the result.
     */
    public List<DocumentConfiguration> documentConfigurationList;

    /**
     * Checks whether transaction uses E-Chip, or not.
     *
     * @return {@code true} if transaction uses it, and {@code false} otherwise.
     */
    private boolean isEChipValidationRequired() {
        // Example: documents [MRZ NO with a chip, MRZ present without a chip] give false, because
        // neither single document meets both conditions.
        for (DocumentConfiguration documentConfiguration : documentConfigurationList) {
            // The chip-reading screens are needed only when at least one document both has an MRZ
            // (location other than NO) and reports an e-chip. One such document is enough.
            if (documentConfiguration.getMrzLocation() != MrzLocation.NO
                    && documentConfiguration.isEchipPresence()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks whether transaction reads an MRZ, which shows the MRZ_READING screen.
     *
     * @return {@code true} if transaction reads it, and {@code false} otherwise.
     */
    private boolean isMrzReadingRequired() {
        // Returns at the first document whose MRZ location is not NO. It is reached only after
        // validateDocumentViewConfiguration has rejected a null or empty list, so the loop never
        // runs over null here.
        for (DocumentConfiguration documentConfiguration : documentConfigurationList) {
            if (documentConfiguration.getMrzLocation() != MrzLocation.NO) {
                return true;
            }
        }

        return false;
    }

    /**
     * Throws new {@link ConfigurationViewBuilderException} with a given message.
     *
     * @param message message describing the reason for the exception.
     */
    @SneakyThrows
    private void throwValidationException(String message) {
        // Lombok's @SneakyThrows lets this exception leave without a throws clause, so every
        // validator and build() pass it on undeclared, even if it is a checked type.
        throw new ConfigurationViewBuilderException(message);
    }

    /**
     * Validates Document Capture Control {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateDocumentCaptureControlViewConfigurations() {
        // A null map and an empty map produce different messages, and either one ends validation
        // before the per-index loop.
        if (documentCaptureControlViewConfigurations == null) {
            throwValidationException("\"documentCaptureControlViewConfigurations\" is a"
                    + " mandatory value.");
            return;
        } else if (documentCaptureControlViewConfigurations.isEmpty()) {
            throwValidationException("\"documentCaptureControlViewConfigurations\" is a"
                    + " mandatory value, it cannot be empty");
            return;
        }

        // Reads keys 0 through size-1 with get(i), so the keys must be exactly the contiguous
        // indices. A map with keys {0, 2} has size 2, finds no list at key 1 and fails with index
        // 1.
        for (int i = 0; i < documentCaptureControlViewConfigurations.size(); i++) {
            List<DocumentCaptureControlViewConfiguration> documentCaptureControlViewConfiguration =
                    documentCaptureControlViewConfigurations.get(i);

            if (documentCaptureControlViewConfiguration == null
                    || documentCaptureControlViewConfiguration.isEmpty()) {
                throwValidationException("\"DocumentCaptureControlViewConfiguration\" with index "
                        + i + " is a mandatory value, it cannot be empty.");
                return;
            }

            // Every entry in a document's list needs a screen. The error names the document index,
            // not the entry's position in the list.
            for (DocumentCaptureControlViewConfiguration viewConfiguration :
                    documentCaptureControlViewConfiguration) {
                if (viewConfiguration.getScreen() == null) {
                    throwValidationException("\"DocumentCaptureControlViewConfiguration\" "
                            + "with index " + i + " should have configured screen.");
                    return;
                }
            }
        }
    }

    /**
     * Validates Document Preview {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateDocumentPreviewViewConfigurations() {
        if (documentPreviewViewConfigurations == null) {
            throwValidationException("\"documentPreviewViewConfigurations\" is a mandatory "
                    + "value.");
            return;
        } else if (documentPreviewViewConfigurations.isEmpty()) {
            throwValidationException("\"documentPreviewViewConfigurations\" is a mandatory "
                    + "value, it cannot be empty");
            return;
        }

        // Uses the same contiguous-key rule as the capture-control map: a missing key returns null
        // and fails with that index.
        for (int i = 0; i < documentPreviewViewConfigurations.size(); i++) {
            List<DocumentPreviewViewConfiguration> documentPreviewViewConfiguration =
                    documentPreviewViewConfigurations.get(i);

            if (documentPreviewViewConfiguration == null
                    || documentPreviewViewConfiguration.isEmpty()) {
                throwValidationException("\"DocumentPreviewViewConfiguration\" with index "
                        + i + " is a mandatory value, it cannot be empty.");
                return;
            }

            for (DocumentPreviewViewConfiguration viewConfiguration :
                    documentPreviewViewConfiguration) {
                if (viewConfiguration.getScreen() == null) {
                    throwValidationException("\"DocumentPreviewViewConfiguration\" "
                            + "with index " + i + " should have configured screen.");
                    return;
                }
            }
        }
    }

    /**
     * Validates Document {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateDocumentViewConfiguration() {
        // Runs first for both document transaction types, so its checks on
        // documentConfigurationList also guard the MRZ and e-chip lookups done later.
        if (documentViewConfigurations == null || documentViewConfigurations.isEmpty()) {
            throwValidationException("\"documentViewConfigurations\" is a mandatory value, it "
                    + "cannot be empty.");
            return;
        }
        // The size comparisons with the preview and capture-control maps are skipped when those
        // maps are null. A null map is then reported by its own validator, which runs afterwards.
        if (documentConfigurationList == null || documentConfigurationList.isEmpty()) {
            throwValidationException("\"documentConfigurationList\" is a mandatory value, it "
                    + "cannot be empty.");
            return;
        } else if (documentViewConfigurations.size() != documentConfigurationList.size()) {
            throwValidationException("\"documentViewConfigurations\" size should be the same as "
                    + "\"documentConfigurationList\" size.");
            return;
        } else if (documentPreviewViewConfigurations != null
                && documentViewConfigurations.size() != documentPreviewViewConfigurations.size()) {
            throwValidationException("\"documentPreviewViewConfigurations\" size should be the "
                    + "same as \"documentViewConfigurations\" size.");
            return;
        } else if (documentCaptureControlViewConfigurations != null
                && documentViewConfigurations.size() !=
                documentCaptureControlViewConfigurations.size()) {
            throwValidationException("\"documentCaptureControlViewConfigurations\" size should "
                    + "be the same as \"documentViewConfigurations\" size.");
            return;
        }

        // Passing this loop guarantees that get(i) in the next loop returns a non-empty list for
        // every document index. The earlier size equality keeps i within
        // documentConfigurationList.
        for (int i = 0; i < documentViewConfigurations.size(); i++) {
            List<DocumentViewConfiguration> documentViewConfigurationList =
                    documentViewConfigurations.get(i);

            if (documentViewConfigurationList == null || documentViewConfigurationList.isEmpty()) {
                throwValidationException("\"DocumentViewConfiguration\" with index " + i
                        + " is a mandatory value, it cannot be empty.");
                return;
            }

            for (DocumentViewConfiguration viewConfiguration : documentViewConfigurationList) {
                if (viewConfiguration.getScreen() == null) {
                    throwValidationException("\"DocumentViewConfiguration\" with index "
                            + i + " should have configured screen.");
                    return;
                }
            }
        }

        // Matches each document's side flag to its number of view entries. A two-sided document
        // with one entry fails the first branch, and a one-sided document with exactly two entries
        // fails the second. One entry for a one-sided document, or two or more for a two-sided
        // one, passes.
        for (int i = 0; i < documentConfigurationList.size(); i++) {
            if (documentConfigurationList.get(i).isBothSides()
                    && documentViewConfigurations.get(i).size() < 2) {
                throwValidationException("\"documentViewConfigurations\" should have at least two"
                        + " configurations.");
                return;
            } else if (!documentConfigurationList.get(i).isBothSides()
                    && documentViewConfigurations.get(i).size() == 2) {
                throwValidationException("\"documentViewConfigurations\" should have one"
                        + " configuration.");
                return;
            }
        }
    }

    /**
     * Validates E-Chip {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateEChipViewConfiguration() {
        // Skips all E-Chip checks, including a null map, when no document has an MRZ. Every MRZ
        // read shows the MRZ_READING screen (SimpleFlow.readMrz and captureEChip); the other
        // screens are checked only when a document also reports an e-chip.
        if (!isMrzReadingRequired()) {
            return;
        }

        // Example: one document with an MRZ and a chip requires MRZ_READING, PROCESSING, HINT,
        // ERROR and NO_NFC entries, each with a screen. The same document without a chip needs
        // only MRZ_READING.
        if (eChipViewConfigurations == null || eChipViewConfigurations.isEmpty()) {
            throwValidationException("\"eChipViewConfigurations\" is a mandatory value, it cannot "
                    + "be empty.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.MRZ_READING) == null) {
            throwValidationException("EChip configurations must have configuration "
                    + "for \"MRZ_READING\" screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.MRZ_READING) != null
                && eChipViewConfigurations.get(EChipScreenType.MRZ_READING).getScreen() == null) {
            throwValidationException("EChip configurations for \"MRZ_READING\" screen "
                    + "should have configured screen.");
            return;
        } else if (!isEChipValidationRequired()) {
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.PROCESSING) == null) {
            throwValidationException("EChip configurations must have configuration "
                    + "for \"PROCESSING\" screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.PROCESSING) != null
                && eChipViewConfigurations.get(EChipScreenType.PROCESSING).getScreen() == null) {
            throwValidationException("EChip configurations for \"PROCESSING\" "
                    + "screen should have configured screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.HINT) == null) {
            throwValidationException("EChip configurations must have configuration "
                    + "for \"HINT\" screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.HINT) != null
                && eChipViewConfigurations.get(EChipScreenType.HINT).getScreen() == null) {
            throwValidationException("EChip configurations for \"HINT\" screen should have "
                    + "configured screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.ERROR) == null) {
            throwValidationException("EChip configurations must have configuration "
                    + "for \"ERROR\" screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.ERROR) != null
                && eChipViewConfigurations.get(EChipScreenType.ERROR).getScreen() == null) {
            throwValidationException("EChip configurations for \"ERROR\" screen should have "
                    + "configured screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.NO_NFC) == null) {
            throwValidationException("EChip configurations must have configuration "
                    + "for \"NO_NFC\" screen.");
            return;
        } else if (eChipViewConfigurations.get(EChipScreenType.NO_NFC) != null
                && eChipViewConfigurations.get(EChipScreenType.NO_NFC).getScreen() == null) {
            throwValidationException("EChip configurations for \"NO_NFC\" screen should have "
                    + "configured screen.");
        }
    }

    /**
     * Validates Face Capture Control {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateFaceCaptureControlViewConfiguration() {
        // A configuration that is present but has no screen is rejected just like a missing one.
        if (faceCaptureControlViewConfiguration == null) {
            throwValidationException("\"faceCaptureControlViewConfiguration\" is a mandatory"
                    + " value.");
            return;
        } else if (faceCaptureControlViewConfiguration.getScreen() == null) {
            throwValidationException("Face capture control configuration must have "
                    + "configured screen.");
        }
    }

    /**
     * Validates Face {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateFaceViewConfiguration() {
        // Called only for VERISURE, INSTASURE and ENROLMENT. Document-only flows never require a
        // face view.
        if (faceViewConfiguration == null) {
            throwValidationException("\"faceViewConfiguration\" is a mandatory value.");
            return;
        } else if (faceViewConfiguration.getScreen() == null) {
            throwValidationException("Face configuration must have configured transition "
                    + "screen.");
        }
    }

    /**
     * Validate Finish {@link ViewConfiguration}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateFinishViewConfiguration() {
        // Runs for every handled transaction type after the type-specific validators, so its error
        // appears only when those have passed.
        if (finishViewConfiguration == null) {
            throwValidationException("\"finishViewConfiguration\" is a mandatory value.");
            return;
        } else if (finishViewConfiguration.getScreen() == null) {
            throwValidationException("Finish configuration must have configured screen.");
        }
    }

    /**
     * Performs validation of {@link ViewConfigurationBuilder}. Throws
     * {@link ConfigurationViewBuilderException}, if it's invalid.
     */
    private void validateInputParameters() {
        // Checked before the switch, because switching on a null enum would throw
        // NullPointerException instead of the descriptive builder exception.
        if (transactionType == null) {
            throwValidationException("A transaction type must be specified in the "
                    + "\"transactionType\" field i.e. DocuSure, VeriSure etc.");
            return;
        }

        switch (transactionType) {
            // The document-view validator goes first because it also cross-checks the sizes of the
            // other two document maps and the document list that the e-chip check loops over.
            case DOCUSURE:
                validateDocumentViewConfiguration();
                validateDocumentCaptureControlViewConfigurations();
                validateDocumentPreviewViewConfigurations();
                validateEChipViewConfiguration();
                break;
            // VERISURE runs the same document and e-chip set as DOCUSURE, then both face checks.
            case VERISURE:
                validateDocumentViewConfiguration();
                validateDocumentCaptureControlViewConfigurations();
                validateDocumentPreviewViewConfigurations();
                validateEChipViewConfiguration();
                validateFaceViewConfiguration();
                validateFaceCaptureControlViewConfiguration();
                break;
            // These types skip every document and e-chip check, so their document and e-chip maps
            // may be null and are set on the result unchanged.
            case INSTASURE:
            case ENROLMENT:
                validateFaceViewConfiguration();
                validateFaceCaptureControlViewConfiguration();
                break;
            // Any other transaction type returns here, skipping even the finish check, so build()
            // accepts any field values.
            default:
                return;
        }

        validateFinishViewConfiguration();
    }

    /**
     * Builds {@link ViewConfiguration}.
     *
     * @return {@link ViewConfiguration}, that contains all necessary configurations for
     * the SDK flow.
     */
    public ViewConfiguration build() {
        // Validation runs before any object is created, so a failed rule throws out of build()
        // without returning a ViewConfiguration. The builder keeps its fields, so they can be
        // corrected and build() called again.
        validateInputParameters();

        ViewConfiguration viewConfiguration = new ViewConfiguration();
        // Fields are passed on as the builder holds them. transactionType and
        // documentConfigurationList are not set on the result.
        viewConfiguration.setDocumentViewConfigurations(documentViewConfigurations);
        viewConfiguration.setEChipViewConfigurations(eChipViewConfigurations);
        viewConfiguration.setFaceViewConfiguration(faceViewConfiguration);
        viewConfiguration.setDocumentCaptureControlViewConfigurations(
                documentCaptureControlViewConfigurations
        );
        viewConfiguration.setFaceCaptureControlViewConfiguration(
                faceCaptureControlViewConfiguration
        );
        viewConfiguration.setFinishViewConfiguration(finishViewConfiguration);
        viewConfiguration.setDocumentPreviewViewConfigurations(
                documentPreviewViewConfigurations
        );
        return viewConfiguration;
    }

    /**
     * @param documentCaptureControlViewConfigurations a map of configured Document Capture
     *                                                 Control views.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder documentCaptureControlViewConfigurations(
            Map<Integer, List<DocumentCaptureControlViewConfiguration>>
                    documentCaptureControlViewConfigurations) {
        // The fields are public, so assigning them directly has the same effect as these chained
        // methods. Nothing is checked until build().
        this.documentCaptureControlViewConfigurations = documentCaptureControlViewConfigurations;
        return this;
    }

    /**
     * @param documentConfigurationList a list of {@link DocumentConfiguration}s with configurations
     *                                  to process.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder documentConfigurationList(
            List<DocumentConfiguration> documentConfigurationList) {
        // The order of this list defines the document indices expected as keys in the three
        // document maps.
        this.documentConfigurationList = documentConfigurationList;
        return this;
    }

    /**
     * @param documentPreviewViewConfigurations a map of configured Document Preview views.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder documentPreviewViewConfigurations(
            Map<Integer, List<DocumentPreviewViewConfiguration>> documentPreviewViewConfigurations
    ) {
        // Checked only for DOCUSURE and VERISURE. Its key count must then equal that of
        // documentViewConfigurations.
        this.documentPreviewViewConfigurations = documentPreviewViewConfigurations;
        return this;
    }

    /**
     * @param documentViewConfigurations a map of configured Document views.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder documentViewConfigurations(
            Map<Integer, List<DocumentViewConfiguration>> documentViewConfigurations) {
        // Each key's list needs at least one entry with a screen, and two-sided documents need at
        // least two entries.
        this.documentViewConfigurations = documentViewConfigurations;
        return this;
    }

    /**
     * @param eChipViewConfigurations a map of configured E-Chip views.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder eChipViewConfigurations(Map<EChipScreenType,
            EChipViewConfiguration> eChipViewConfigurations) {
        // May stay null when no document has an MRZ, because the e-chip validator then returns
        // before checking anything.
        this.eChipViewConfigurations = eChipViewConfigurations;
        return this;
    }

    /**
     * @param faceCaptureControlViewConfiguration a configured Face Capture Control view.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder faceCaptureControlViewConfiguration(
            CaptureControlViewConfiguration faceCaptureControlViewConfiguration) {
        // Required with a screen for VERISURE, INSTASURE and ENROLMENT.
        this.faceCaptureControlViewConfiguration = faceCaptureControlViewConfiguration;
        return this;
    }

    /**
     * @param faceViewConfiguration a configured Face view.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder faceViewConfiguration(
            FaceViewConfiguration faceViewConfiguration) {
        this.faceViewConfiguration = faceViewConfiguration;
        return this;
    }

    /**
     * @param finishViewConfiguration a configured Finish view.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder finishViewConfiguration(
            FinishViewConfiguration finishViewConfiguration) {
        // Required with a screen for every handled transaction type.
        this.finishViewConfiguration = finishViewConfiguration;
        return this;
    }

    /**
     * @param transactionType a type that determines which SDK flow will be processed.
     * @return {@link ViewConfigurationBuilder}.
     */
    public ViewConfigurationBuilder transactionType(TransactionType transactionType) {
        // Setting a different type and calling build() again rechecks all fields against that
        // type's rules.
        this.transactionType = transactionType;
        return this;
    }
}
