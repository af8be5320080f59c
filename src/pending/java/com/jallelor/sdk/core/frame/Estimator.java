package com.jallelor.sdk.core.frame;

import android.text.TextUtils;

import com.jallelor.sdk.core.animation2.Fallbacks;
import com.jallelor.sdk.core.animation2.SmoothingFilter;
import com.jallelor.sdk.core.switch_.SdkComponents;
import com.jallelor.sdk.core.config2.TelemetryFactory;
import com.jallelor.sdk.core.defaults.Counter;
import com.jallelor.sdk.core.defaults.ExtendsHelper;
import com.jallelor.sdk.core.defaults.MachineConfigurer;
import com.jallelor.sdk.core.measurement.MeasurementSource;
import com.jallelor.sdk.core.protection.Operation;
import com.jallelor.sdk.core.render.BlurProcessor;
import com.jallelor.sdk.core.state.ControlFlowIdSource;
import com.jallelor.sdk.core.state.TickClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Samples readings from a measurement source through two smoothing filters and evaluates
 * configured expressions on eight segments to derive flags, a scale and a snapshot. Public methods
 * lock on the instance, so the state fields change together.
 */
public class Estimator {

    // Labels taken from the configuration
    private final StyleData labelA;
    private final StyleData labelB;

    // Scaling bounds
    private final float minValue;
    private final float maxValue;

    // Segments
    private MathFunctions leftSegment;
    private MathFunctions rightSegment;
    private MathFunctions upSegment;
    private MathFunctions downSegment;
    private MathFunctions holdSegment;
    private MathFunctions releaseSegment;
    private MathFunctions attackSegment;
    private MathFunctions decaySegment;

    // Sampler
    private final SmoothingFilter fastFilter = new SmoothingFilter(0.4);
    private final SmoothingFilter slowFilter = new SmoothingFilter(0.4);
    /**
     * Stays null until resetPeak latches the slow filter. Until then "so" and normalizeValue fall
     * back to the live slow filter.
     */
    private Double peakValue = null;
    /**
     * 0.0 means no reading. scaleOrNull then substitutes the log2 of the fast filter.
     */
    private double lastValue = 0.0;

    // Environment
    private MeasurementSource source = null;
    private boolean hasSource = false;
    private boolean hasPrevious = false;
    private boolean hasNext = false;
    /**
     * Holds all eight segments in creation order: left, right, up, hold, down, release, attack,
     * decay.
     */
    private List<MathFunctions> listeners = new ArrayList<>();

    // Amplitude
    private double volumeA = 0.0;
    private double volumeB = 0.0;

    // State
    private boolean isActive = false;
    private boolean isHeld = false;
    private boolean isSettled = false;
    private double scale = 1.0;
    private boolean isAllowed = false;
    private boolean isLocked = false;
    private double elapsedSeconds = 0.0;
    private CaptureSnapshot snapshot = null;

    // Transform
    private Curve primaryCurve;
    private Curve secondaryCurve;

    /**
     * Constructs a new {@code Estimator} from the given configuration and
     * scaling bounds and creates its segments.
     *
     * @param config   the configuration the two labels are read from
     * @param minValue the scale given to every new segment
     * @param maxValue the value bound as {@code z}, or {@code null} for 1
     */
    public Estimator(@NotNull StyleConfig config, @NotNull Float minValue, Float maxValue) {
        Object[] primaryArgs = {config};
        int keyA = MachineConfigurer.nextKey();
        int keyB = MachineConfigurer.nextKey();
        int keyC = MachineConfigurer.nextKey();
        this.labelA = (StyleData) StyleConfig.dispatch(keyA, 2052276871, -2052276870, MachineConfigurer.nextKey(), keyB,
                keyC, primaryArgs);
        Object[] secondaryArgs = {config};
        int keyD = MachineConfigurer.nextKey();
        int keyE = MachineConfigurer.nextKey();
        int keyF = MachineConfigurer.nextKey();
        this.labelB = (StyleData) StyleConfig.dispatch(keyD, 2127072153, -2127072153, MachineConfigurer.nextKey(), keyE,
                keyF, secondaryArgs);
        this.minValue = minValue.floatValue();
        // A missing bound becomes 1.0, so "z" is always bound to a number.
        this.maxValue = maxValue == null ? 1.0F : maxValue.floatValue();

        // Must run after minValue is assigned, because each new segment is given minValue as its
        // scale.
        this.notifyListeners();
    }

    /**
     * Creates all eight segments, each of which is also registered as a listener.
     */
    private void notifyListeners() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        dispatch(SdkComponents.lookup(), -2032532223, 2032532237, keyA, keyB, SdkComponents.lookup(), args);
    }

    /**
     * Attaches the given source and reads its initial readings.
     *
     * @param source the measurement source to sample from
     */
    public final synchronized void setSource(MeasurementSource source) {
        Object[] readingArgs = {source};
        int keyA = ExtendsHelper.nextKey();
        int keyB = ExtendsHelper.nextKey();
        Double reading = (Double) MeasurementSource.dispatch(1578991685, keyA, ExtendsHelper.nextKey(), -1578991682,
                ExtendsHelper.nextKey(), keyB, readingArgs);
        // Each flag records only whether the source gave that reading. The snapshot reports them
        // separately.
        this.hasSource = reading != null;

        readingArgs = new Object[]{source};
        keyA = ExtendsHelper.nextKey();
        keyB = ExtendsHelper.nextKey();
        this.hasPrevious = (Double) MeasurementSource.dispatch(-1222674702, keyA, ExtendsHelper.nextKey(), 1222674709,
                ExtendsHelper.nextKey(), keyB, readingArgs) != null;

        Object[] fallbackArgs = new Object[2];
        readingArgs = new Object[]{source};
        keyA = ExtendsHelper.nextKey();
        keyB = ExtendsHelper.nextKey();
        fallbackArgs[0] = (Double) MeasurementSource.dispatch(1500845464, keyA, ExtendsHelper.nextKey(), -1500845448,
                ExtendsHelper.nextKey(), keyB, readingArgs);
        // Pairs the reading with 0.0, the value scaleOrNull treats as no reading.
        fallbackArgs[1] = 0.0;
        int seedA = TelemetryFactory.nextSeed();
        int seedB = TelemetryFactory.nextSeed();
        int seedC = TelemetryFactory.nextSeed();
        this.lastValue = ((Double) Fallbacks.dispatch(1629015381, TelemetryFactory.nextSeed(), fallbackArgs, seedA,
                -1629015380, seedB, seedC)).doubleValue();

        readingArgs = new Object[]{source};
        keyA = ExtendsHelper.nextKey();
        keyB = ExtendsHelper.nextKey();
        this.hasNext = (Double) MeasurementSource.dispatch(1075702715, keyA, ExtendsHelper.nextKey(), -1075702702,
                ExtendsHelper.nextKey(), keyB, readingArgs) != null;

        // Assigned last, so the readings above come only from the argument. Until this line,
        // evaluations still bind the previous source, or null if none was set.
        this.source = source;
    }

    /**
     * Passes the supplied field-of-view value to every registered listener.
     *
     * @param yInsetsDoes the field-of-view value, or {@code null} to leave the listeners unchanged
     */
    public final synchronized void notifyListeners(Float yInsetsDoes) {
        // Null leaves every segment's field of view as it was. Otherwise all eight receive the
        // same value.
        if (yInsetsDoes != null) {
            for (MathFunctions listener : listeners) {
                listener.setFov(yInsetsDoes.floatValue());
            }
        }
    }

    /**
     * Creates a new segment with the constant {@code A} and the functions
     * {@code h} and {@code ho}, and registers it as a listener.
     *
     * @return the newly created segment
     */
    private MathFunctions addAnimationSegment() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return (MathFunctions) dispatch(SdkComponents.lookup(), 1343502333, -1343502320, keyA, keyB,
                SdkComponents.lookup(), args);
    }

    /**
     * Re-evaluates the volumes and flags and stores a new snapshot.
     *
     * @param refreshVolume whether the first volume is evaluated again
     * @return the new snapshot
     */
    public final synchronized CaptureSnapshot scaleOrNull(boolean refreshVolume) {
        // A stored reading of exactly 0.0 counts as absent and is replaced by the fast-filter
        // log2, for example 8.0 becomes 3.0.
        double value = lastValue;
        if (value == 0.0) {
            value = getFastLog2();
        }
        // "v" and "vo" start equal. Only a refresh makes "v" differ from "vo" for this call.
        volumeA = value;
        volumeB = value;

        if (refreshVolume) {
            Object[] volumeArgs = {labelA};
            int volumeProbe = Operation.Descriptor.probeMemory();
            String volumeExpr = (String) StyleData.dispatch(volumeArgs, -313286151,
                    Operation.Descriptor.probeMemory(), Operation.Descriptor.probeMemory(), 313286162,
                    Operation.Descriptor.probeMemory(), volumeProbe);
            volumeA = computeDelta(downSegment, volumeExpr);
        }
        // The fast filter is fed after the volume step and before the flags, so the flag
        // expressions see the value from this call.
        sampleFastFilter();

        Object[] activeArgs = {labelA};
        int activeProbe = Operation.Descriptor.probeMemory();
        String activeExpr = (String) StyleData.dispatch(activeArgs, 338071595, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), -338071588, Operation.Descriptor.probeMemory(), activeProbe);
        // Only an exact 1.0 counts as true. A result like 0.999 gives false.
        isActive = computeDelta(rightSegment, activeExpr) == 1.0;

        Object[] heldArgs = {labelA};
        int heldProbe = Operation.Descriptor.probeMemory();
        String heldExpr = (String) StyleData.dispatch(heldArgs, -1188129384, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 1188129389, Operation.Descriptor.probeMemory(), heldProbe);
        isHeld = computeDelta(leftSegment, heldExpr) == 1.0;

        Object[] settledArgs = {labelA};
        int settledProbe = Operation.Descriptor.probeMemory();
        String settledExpr = (String) StyleData.dispatch(settledArgs, 161321833, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), -161321829, Operation.Descriptor.probeMemory(), settledProbe);
        isSettled = computeDelta(upSegment, settledExpr) == 1.0;

        Object[] scaleArgs = {labelA};
        int scaleProbe = Operation.Descriptor.probeMemory();
        String scaleExpr = (String) StyleData.dispatch(scaleArgs, -18550233, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 18550239, Operation.Descriptor.probeMemory(), scaleProbe);
        scale = computeDelta(holdSegment, scaleExpr);

        // Kept for describe(), which prints nothing until the first snapshot exists.
        CaptureSnapshot result = snapshot = createSnapshot();
        return result;
    }

    /**
     * Evaluates the attack segment with the given processing time bound as {@code p}.
     *
     * @param processingTimeMillis the processing time in milliseconds
     * @return whether the segment evaluated to 1
     */
    public final synchronized boolean checkBudget(long processingTimeMillis) {
        // Milliseconds become seconds before binding "p", for example 1500 becomes 1.5. Both this
        // method and tryStart overwrite elapsedSeconds, so the snapshot shows the most recent
        // call.
        double seconds = elapsedSeconds = processingTimeMillis / 1000.0;
        Object[] timeArgs = {attackSegment, "p", seconds};
        int idA = ControlFlowIdSource.nextId();
        int idB = ControlFlowIdSource.nextId();
        int idC = ControlFlowIdSource.nextId();
        MathFunctions segment = (MathFunctions) (Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA,
                idC, timeArgs, -1906014713, 1906014721);
        Object[] labelArgs = {labelA};
        int probe = Operation.Descriptor.probeMemory();
        String expr = (String) StyleData.dispatch(labelArgs, -1765420792, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 1765420801, Operation.Descriptor.probeMemory(), probe);
        boolean locked = computeDelta(segment, expr) == 1.0;
        isLocked = locked;
        return locked;
    }

    private synchronized CaptureSnapshot createSnapshot() {
        // Arguments are positional. Reordering them silently swaps snapshot fields of the same
        // type. The "h" and "ho" entries are evaluated at 0.5, matching the "h[o](0.5)" line in
        // describe(). Source-derived fields are null while no source is set.
        return new CaptureSnapshot(
                leftSegment.getLevel(),
                ((Double) Baseline.dispatch(BlurProcessor.Keys.nextKey(), BlurProcessor.Keys.nextKey(),
                        BlurProcessor.Keys.nextKey(), 852231625, -852231625, new Object[0],
                        BlurProcessor.Keys.nextKey())).doubleValue(),
                leftSegment.getOffset(),
                getFastValue(),
                leftSegment.getBaseValue(),
                blend(0.5),
                scaleCase(0.5),
                leftSegment.getWeight(),
                hasSource,
                leftSegment.getRatio(),
                hasPrevious,
                getSlowValue(),
                getPeakOrSlowValue(),
                leftSegment.getScale(),
                hasNext,
                volumeA,
                volumeB,
                isSettled,
                isActive,
                isHeld,
                scale,
                isAllowed,
                isLocked,
                elapsedSeconds,
                (source != null ? source.getAlpha() : null),
                (source != null ? source.getBeta() : null),
                (source != null ? source.getGamma() : null),
                (source != null ? source.getDelta() : null),
                (source != null ? source.getEpsilon() : null),
                (source != null ? source.getZeta() : null),
                (source != null ? source.getEta() : null),
                (source != null ? source.getTheta() : null),
                (source != null ? source.getIota() : null),
                (source != null ? source.getKappa() : null),
                (source != null ? source.getLambda() : null),
                (source != null ? source.getMu() : null),
                (source != null ? source.getNu() : null),
                (source != null ? source.getXi() : null),
                (double) minValue,
                (double) maxValue);
    }

    public final synchronized boolean isActive() {
        return isActive;
    }

    public final synchronized boolean isHeld() {
        return isHeld;
    }

    public final synchronized boolean isSettled() {
        return isSettled;
    }

    public final synchronized double getScale() {
        return scale;
    }

    public final String describe() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return (String) dispatch(SdkComponents.lookup(), -1251476305, 1251476314, keyA, keyB, SdkComponents.lookup(),
                args);
    }

    public final synchronized void setSecondaryCurve(Curve curve) {
        secondaryCurve = curve;
    }

    /**
     * Adds the sample to the slow filter, or resets the filter when the sample is {@code null}.
     */
    public final synchronized void addSample(Double sample) {
        if (sample != null) {
            Object[] sampleArgs = {slowFilter, sample};
            int tickA = Counter.nextClockTick();
            int tickB = Counter.nextClockTick();
            SmoothingFilter.dispatch(Counter.nextClockTick(), -1235670922, Counter.nextClockTick(), tickA, sampleArgs,
                    1235670923, tickB);
            return;
        }
        Object[] filterArgs = {slowFilter};
        int tickA = Counter.nextClockTick();
        int tickB = Counter.nextClockTick();
        SmoothingFilter.dispatch(Counter.nextClockTick(), -1658463510, Counter.nextClockTick(), tickA, filterArgs,
                1658463512, tickB);
    }

    /**
     * Latches the current curve, slow filter value and volume.
     */
    public final synchronized void resetPeak() {
        // Latches the curve, the slow filter value and the volume together. After this, "so", "vo"
        // and normalizeValue use these values until the next call.
        primaryCurve = secondaryCurve;
        Object[] filterArgs = {slowFilter};
        int tickA = Counter.nextClockTick();
        int tickB = Counter.nextClockTick();
        peakValue = (Double) SmoothingFilter.dispatch(Counter.nextClockTick(), -1881957254, Counter.nextClockTick(),
                tickA, filterArgs, 1881957254, tickB);
        volumeB = volumeA;
    }

    /**
     * Evaluates the release segment with the given time stamp bound as {@code p}.
     *
     * @param gradeTimeStamp the time stamp in milliseconds
     * @return whether the segment evaluated to 1
     */
    public final synchronized boolean tryStart(long gradeTimeStamp) {
        // Same conversion as checkBudget, for example 250 ms binds "p" as 0.25.
        double seconds = elapsedSeconds = gradeTimeStamp / 1000.0;
        Object[] timeArgs = {releaseSegment, "p", seconds};
        int idA = ControlFlowIdSource.nextId();
        int idB = ControlFlowIdSource.nextId();
        int idC = ControlFlowIdSource.nextId();
        MathFunctions segment = (MathFunctions) (Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA,
                idC, timeArgs, -1906014713, 1906014721);
        Object[] labelArgs = {labelA};
        int probe = Operation.Descriptor.probeMemory();
        String expr = (String) StyleData.dispatch(labelArgs, -1326573673, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 1326573674, Operation.Descriptor.probeMemory(), probe);
        boolean allowed = computeDelta(segment, expr) == 1.0;
        isAllowed = allowed;
        return allowed;
    }

    private double evaluate(String name, Expression.Arguments arguments) {
        Object[] args = {this, name, arguments};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), 399205999, -399205999, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private double evaluateSecondary(String name, Expression.Arguments arguments) {
        Object[] args = {this, name, arguments};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), 1878587895, -1878587891, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    /**
     * Each binding wraps the expression built by the previous one, so every name below is visible
     * when expr is evaluated.
     */
    private static Object evaluateExpression(Object[] args) {
        try {
            Estimator estimator = (Estimator) args[0];
            MathFunctions segment = (MathFunctions) args[1];
            String expr = (String) args[2];
            double result;
            try {
                // Binds c, s, so, v, vo and z in turn before evaluating
                Object[] variable = {segment.bind(estimator.source), "c", estimator.getFastValue()};
                int idA = ControlFlowIdSource.nextId();
                int idB = ControlFlowIdSource.nextId();
                int idC = ControlFlowIdSource.nextId();
                variable = new Object[]{(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC,
                        variable, -1906014713, 1906014721), "s", estimator.getSlowValue()};
                idA = ControlFlowIdSource.nextId();
                idB = ControlFlowIdSource.nextId();
                idC = ControlFlowIdSource.nextId();
                variable = new Object[]{(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC,
                        variable, -1906014713, 1906014721), "so", estimator.getPeakOrSlowValue()};
                idA = ControlFlowIdSource.nextId();
                idB = ControlFlowIdSource.nextId();
                idC = ControlFlowIdSource.nextId();
                variable = new Object[]{(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC,
                        variable, -1906014713, 1906014721), "v", estimator.volumeA};
                idA = ControlFlowIdSource.nextId();
                idB = ControlFlowIdSource.nextId();
                idC = ControlFlowIdSource.nextId();
                variable = new Object[]{(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC,
                        variable, -1906014713, 1906014721), "vo", estimator.volumeB};
                idA = ControlFlowIdSource.nextId();
                idB = ControlFlowIdSource.nextId();
                idC = ControlFlowIdSource.nextId();
                variable = new Object[]{(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC,
                        variable, -1906014713, 1906014721), "z", (double) estimator.maxValue};
                idA = ControlFlowIdSource.nextId();
                idB = ControlFlowIdSource.nextId();
                idC = ControlFlowIdSource.nextId();
                result = ((Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC, variable,
                        -1906014713, 1906014721)).evaluate(expr);
            } catch (ExpressionException e) {
                // Expression errors surface as EvaluationException. Every other throwable is
                // rethrown unchanged by the outer handler.
                throw new EvaluationException(e);
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object evaluateHandler(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        Expression.Arguments arguments = (Expression.Arguments) args[2];
        Object[] argumentArgs = {arguments};
        int tickA = TickClock.tick();
        int tickB = TickClock.tick();
        int tickC = TickClock.tick();
        // Reads a number from the call arguments and applies scaleCase to it. The default dispatch
        // branch does the same with blend.
        double value = ((Double) Expression.Arguments.dispatch(tickA, argumentArgs, TickClock.tick(), tickB, 1059142583,
                -1059142582, tickC)).doubleValue();
        return estimator.scaleCase(value);
    }

    private static Object readRate(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        Object[] filterArgs = {estimator.slowFilter};
        int tickA = Counter.nextClockTick();
        int tickB = Counter.nextClockTick();
        // Reads the current slow filter value with -1.0 paired as the value used when it has none.
        Object[] fallbackArgs = {(Double) SmoothingFilter.dispatch(Counter.nextClockTick(), -1881957254,
                Counter.nextClockTick(), tickA, filterArgs, 1881957254, tickB), -1.0};
        int seedA = TelemetryFactory.nextSeed();
        int seedB = TelemetryFactory.nextSeed();
        int seedC = TelemetryFactory.nextSeed();
        return ((Double) Fallbacks.dispatch(1629015381, TelemetryFactory.nextSeed(), fallbackArgs, seedA, -1629015380,
                seedB, seedC)).doubleValue();
    }

    private static Object describeConfig(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        // Returns "" before scaleOrNull has ever run.
        if (estimator.snapshot == null) {
            return "";
        }
        Object[] tcArgs = {estimator.labelB};
        int tcProbe = Operation.Descriptor.probeMemory();
        // The labelB lines use the same selectors as the labelA expressions evaluated elsewhere.
        // For example, "tc" pairs with the active flag and "sl" with checkBudget.
        String tcLine = "<- tc: " + (String) StyleData.dispatch(tcArgs, 338071595, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), -338071588, Operation.Descriptor.probeMemory(), tcProbe);
        Object[] tfArgs = {estimator.labelB};
        int tfProbe = Operation.Descriptor.probeMemory();
        String tfLine = "<- tf: " + (String) StyleData.dispatch(tfArgs, -1188129384, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 1188129389, Operation.Descriptor.probeMemory(), tfProbe);
        Object[] tbArgs = {estimator.labelB};
        int tbProbe = Operation.Descriptor.probeMemory();
        String tbLine = "<- tb: " + (String) StyleData.dispatch(tbArgs, 161321833, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), -161321829, Operation.Descriptor.probeMemory(), tbProbe);
        Object[] sdArgs = {estimator.labelB};
        int sdProbe = Operation.Descriptor.probeMemory();
        String sdLine = "<- sd: " + (String) StyleData.dispatch(sdArgs, -18550233, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 18550239, Operation.Descriptor.probeMemory(), sdProbe);
        Object[] evArgs = {estimator.labelB};
        int evProbe = Operation.Descriptor.probeMemory();
        String evLine = "<- ev: " + (String) StyleData.dispatch(evArgs, -313286151, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 313286162, Operation.Descriptor.probeMemory(), evProbe);
        Object[] suArgs = {estimator.labelB};
        int suProbe = Operation.Descriptor.probeMemory();
        String suLine = "<- su: " + (String) StyleData.dispatch(suArgs, -1326573673, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 1326573674, Operation.Descriptor.probeMemory(), suProbe);
        Object[] slArgs = {estimator.labelB};
        int slProbe = Operation.Descriptor.probeMemory();
        String slLine = "<- sl: " + (String) StyleData.dispatch(slArgs, -1765420792, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), 1765420801, Operation.Descriptor.probeMemory(), slProbe);
        Object[] clArgs = {estimator.labelB};
        int clProbe = Operation.Descriptor.probeMemory();
        String clLine = "<- cl: " + (String) StyleData.dispatch(clArgs, 326825848, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), -326825845, Operation.Descriptor.probeMemory(), clProbe);
        String upperALine = "A = " + formatSample(estimator.snapshot.upperA);
        String upperFLine = "F = " + formatSample(estimator.snapshot.upperF);
        String lowerALine = "a = " + formatSample(estimator.snapshot.lowerA);
        String cLine = "c = " + formatSample(estimator.snapshot.c);
        String eLine = "e = " + formatSample(estimator.snapshot.e);
        String hLine = "h[o](0.5) = " + formatSample(estimator.snapshot.h) + " ["
                + formatSample(estimator.snapshot.ho) + "]";
        String iLine = "i = " + formatSample(estimator.snapshot.i);
        String nLine = "n = " + formatSample(estimator.snapshot.n);
        String sLine = "s[o] = " + formatSample(estimator.snapshot.s) + " [" + formatSample(estimator.snapshot.so)
                + "]";
        String tLine = "t = " + formatSample(estimator.snapshot.t);
        String vLine = "v[o] = " + formatSample(estimator.snapshot.v) + " [" + formatSample(estimator.snapshot.vo)
                + "]";
        String pLine = "p = " + formatSample(estimator.snapshot.p);
        // Prints 2 for true and 1 for false, not a boolean.
        String ldLine = "ld = " + (estimator.snapshot.ld ? 2 : 1);
        String fovLine = "fov = " + formatSample(estimator.snapshot.fov);
        String zLine = "z = " + formatSample(estimator.snapshot.z);
        String resultLine = "-> tc = " + estimator.snapshot.tc + " tf = " + estimator.snapshot.tf + " tb = "
                + estimator.snapshot.tb + " sd = " + formatFlag(estimator.snapshot.sd) + " su = "
                + estimator.snapshot.su + " sl = " + estimator.snapshot.sl;
        return TextUtils.join("\n", new String[]{
                tcLine, tfLine, tbLine, sdLine, evLine, suLine, slLine, clLine,
                upperALine, upperFLine, lowerALine, cLine, eLine, hLine, iLine, nLine,
                sLine, tLine, vLine, pLine, ldLine, fovLine, zLine, resultLine
        });
    }

    private static Object computeLog2(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        Object[] filterArgs = {estimator.fastFilter};
        int tickA = Counter.nextClockTick();
        int tickB = Counter.nextClockTick();
        Double value = (Double) SmoothingFilter.dispatch(Counter.nextClockTick(), -1881957254, Counter.nextClockTick(),
                tickA, filterArgs, 1881957254, tickB);
        // An empty fast filter gives -1.0 rather than a logarithm.
        if (value == null) {
            return -1.0;
        }
        // Base-2 logarithm, for example 8.0 gives 3.0 and 0.5 gives -1.0. A value of 0.0 gives
        // negative infinity.
        return Math.log(value.doubleValue()) / Math.log(2.0);
    }

    private static Object normalizeValue(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        double input = ((Number) args[1]).doubleValue();
        Double peak = estimator.peakValue;
        // With no latched peak, the live slow filter value decides whether a peak exists.
        if (peak == null) {
            Object[] filterArgs = {estimator.slowFilter};
            int tickA = Counter.nextClockTick();
            int tickB = Counter.nextClockTick();
            peak = (Double) SmoothingFilter.dispatch(Counter.nextClockTick(), -1881957254, Counter.nextClockTick(),
                    tickA, filterArgs, 1881957254, tickB);
        }
        // The curve latched by resetPeak wins. The current secondary curve is used only when
        // nothing was latched.
        Curve curve = estimator.primaryCurve;
        if (curve == null) {
            curve = estimator.secondaryCurve;
        }
        // The peak is only checked for presence and is never used in the result. The curve output
        // divided by 255, for example 127.5 gives 0.5. Otherwise -1.0.
        if (peak != null && curve != null) {
            return curve.apply(input) / 255.0;
        }
        return -1.0;
    }

    private static Object readNativeValue(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        Object[] filterArgs = {estimator.fastFilter};
        int tickA = Counter.nextClockTick();
        int tickB = Counter.nextClockTick();
        Object[] fallbackArgs = {(Double) SmoothingFilter.dispatch(Counter.nextClockTick(), -1881957254,
                Counter.nextClockTick(), tickA, filterArgs, 1881957254, tickB), -1.0};
        int seedA = TelemetryFactory.nextSeed();
        int seedB = TelemetryFactory.nextSeed();
        int seedC = TelemetryFactory.nextSeed();
        return ((Double) Fallbacks.dispatch(1629015381, TelemetryFactory.nextSeed(), fallbackArgs, seedA, -1629015380,
                seedB, seedC)).doubleValue();
    }

    private static Object computeFilteredValue(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        // A latched peak is preferred, and the live slow value is paired as its fallback.
        Object[] fallbackArgs = {estimator.peakValue, estimator.getSlowValue()};
        int seedA = TelemetryFactory.nextSeed();
        int seedB = TelemetryFactory.nextSeed();
        int seedC = TelemetryFactory.nextSeed();
        return ((Double) Fallbacks.dispatch(1629015381, TelemetryFactory.nextSeed(), fallbackArgs, seedA, -1629015380,
                seedB, seedC)).doubleValue();
    }

    private static Object createSegment(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        // Every new segment gets minValue as its scale and binds "A" to the same baseline value
        // that the snapshot records.
        Object[] ambientArgs = {new MathFunctions().setScale(estimator.minValue), "A",
                ((Double) Baseline.dispatch(BlurProcessor.Keys.nextKey(), BlurProcessor.Keys.nextKey(),
                        BlurProcessor.Keys.nextKey(), 852231625, -852231625, new Object[0],
                        BlurProcessor.Keys.nextKey())).doubleValue()};
        int idA = ControlFlowIdSource.nextId();
        int idB = ControlFlowIdSource.nextId();
        int idC = ControlFlowIdSource.nextId();
        Object[] blendArgs = {(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC, ambientArgs,
                402081120, -402081118), "h",
                (Expression.Function) (name, arguments) -> estimator.evaluate(name, arguments)};
        idA = ControlFlowIdSource.nextId();
        idB = ControlFlowIdSource.nextId();
        idC = ControlFlowIdSource.nextId();
        Object[] scaleArgs = {(Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA, idC, blendArgs,
                -1926538516, 1926538520), "ho",
                (Expression.Function) (name, arguments) -> estimator.evaluateSecondary(name, arguments)};
        idA = ControlFlowIdSource.nextId();
        idB = ControlFlowIdSource.nextId();
        idC = ControlFlowIdSource.nextId();
        MathFunctions segment = (MathFunctions) (Expression) Expression.dispatch(ControlFlowIdSource.nextId(), idB, idA,
                idC, scaleArgs, -1926538516, 1926538520);
        // Registering here is what lets notifyListeners(Float) reach the segment.
        estimator.listeners.add(segment);
        return segment;
    }

    /**
     * Feeds the decay segment's value into the fast filter when it lies in range.
     */
    private static Object collectFastSample(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        Object[] labelArgs = {estimator.labelA};
        int probe = Operation.Descriptor.probeMemory();
        String expr = (String) StyleData.dispatch(labelArgs, 326825848, Operation.Descriptor.probeMemory(),
                Operation.Descriptor.probeMemory(), -326825845, Operation.Descriptor.probeMemory(), probe);
        double value = estimator.computeDelta(estimator.decaySegment, expr);
        // Negative results are discarded and never reach the fast filter.
        if (value < 0.0) {
            return null;
        }
        // Results above 100000, or any result while the left segment's scale exceeds 10, are also
        // skipped. Skipped samples leave the filter unchanged.
        if (!(value > 100000.0) && !(estimator.leftSegment.getScale() > 10.0)) {
            Object[] sampleArgs = {estimator.fastFilter, value};
            int tickA = Counter.nextClockTick();
            int tickB = Counter.nextClockTick();
            SmoothingFilter.dispatch(Counter.nextClockTick(), -1235670922, Counter.nextClockTick(), tickA, sampleArgs,
                    1235670923, tickB);
        }
        return null;
    }

    private static Object applySecondaryCurve(Object[] args) {
        Estimator estimator = (Estimator) args[0];
        double input = ((Number) args[1]).doubleValue();
        Object[] filterArgs = {estimator.slowFilter};
        int tickA = Counter.nextClockTick();
        int tickB = Counter.nextClockTick();
        // The secondary curve is applied only once the slow filter holds a value. Otherwise the
        // result is -1.0.
        if ((Double) SmoothingFilter.dispatch(Counter.nextClockTick(), -1881957254, Counter.nextClockTick(), tickA,
                filterArgs, 1881957254, tickB) != null) {
            Curve curve = estimator.secondaryCurve;
            if (curve != null) {
                // Scaled into 0..1 by dividing by 255, for example 51 gives 0.2.
                return curve.apply(input) / 255.0;
            }
        }
        return -1.0;
    }

    private static Object toFlag(Object[] args) {
        Number number = (Double) args[0];
        // Null counts as 0 and therefore prints "F".
        if (number == null) {
            number = 0.0;
        }
        // Tolerates values near 1, for example 0.95 gives "T" and 0.85 gives "F".
        if (Math.abs(number.doubleValue() - 1.0) < 0.1) {
            return "T";
        }
        return "F";
    }

    private double scaleCase(double value) {
        Object[] args = {this, value};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), -657531584, 657531594, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private double blend(double value) {
        Object[] args = {this, value};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), 237006192, -237006191, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private double computeDelta(MathFunctions segment, String expr) {
        Object[] args = {this, segment, expr};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), -1160737589, 1160737597, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private double getFastValue() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), -846935890, 846935901, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private double getSlowValue() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), -1424417784, 1424417790, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private double getFastLog2() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), 1426132010, -1426132003, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private void sampleFastFilter() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        dispatch(SdkComponents.lookup(), 623212367, -623212365, keyA, keyB, SdkComponents.lookup(), args);
    }

    private double getPeakOrSlowValue() {
        Object[] args = {this};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return ((Double) dispatch(SdkComponents.lookup(), 714670571, -714670559, keyA, keyB, SdkComponents.lookup(),
                args)).doubleValue();
    }

    private static String formatSample(Double value) {
        Object[] args = {value};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return (String) dispatch(SdkComponents.lookup(), -775764297, 775764300, keyA, keyB, SdkComponents.lookup(),
                args);
    }

    private static String formatFlag(Double value) {
        Object[] args = {value};
        int keyA = SdkComponents.lookup();
        int keyB = SdkComponents.lookup();
        return (String) dispatch(SdkComponents.lookup(), -265880529, 265880534, keyA, keyB, SdkComponents.lookup(),
                args);
    }

    /**
     * Decodes the call key from the given values and runs the matching implementation.
     */
    public static Object dispatch(int salt, int keyA, int keyB, int saltB, int saltC, int saltD, Object[] args) {
        // The branch is computed from all seven values with wrapping int arithmetic. Every call
        // site's pair of constants and the order of its arguments must stay exactly as written, or
        // a different branch runs with the same args.
        int notSaltB = ~saltB;
        int maskA = ~(notSaltB | keyB) | ~(keyA | keyB);
        int maskB = keyA | saltB;
        int maskC = ~(~keyB | saltB) | ~(notSaltB | ~keyA) | ~maskB;
        int mix = keyA + keyB + saltC + 1350191703 * salt + -44904237 * saltD;
        int mixSquared = mix * mix;
        int term = keyA * 1657715387 + 2046152777 + keyB * 1657715387 + maskA * -918 + maskB * 918 + maskC * 918
                + 1657716305 * saltC + 1507858311 * salt + 1845144771 * saltD + mixSquared * 155058176;
        switch (keyA * -560584373 - 948043776 + -560584373 * keyB + -826660534 * maskA + maskB * 826660534
                + 826660534 * maskC + 266076160 * saltC + -71041024 * salt + -766246912 * saltD
                + 1339949056 * mixSquared + term * term * 417464320) {
            case 1:
                return applySecondaryCurve(args);
            case 2:
                return collectFastSample(args);
            case 3: {
                // Null prints as -1.000. The default locale decides the decimal mark, so 0.12345
                // may print as "0.123" or "0,123".
                Double value = (Double) args[0];
                if (value == null) {
                    value = -1.0;
                }
                return String.format(Locale.getDefault(), "%.3f", value);
            }
            case 4:
                return evaluateHandler(args);
            case 5:
                return toFlag(args);
            case 6:
                return readRate(args);
            case 7:
                return computeLog2(args);
            case 8:
                return evaluateExpression(args);
            case 9:
                return describeConfig(args);
            case 10:
                return normalizeValue(args);
            case 11:
                return readNativeValue(args);
            case 12:
                return computeFilteredValue(args);
            case 13:
                return createSegment(args);
            case 14: {
                Estimator estimator = (Estimator) args[0];
                // Creation order fixes the listener order. Hold is created before down, unlike the
                // field order. Reassigning a segment here would add a second listener without
                // removing the first.
                estimator.leftSegment = estimator.addAnimationSegment();
                estimator.rightSegment = estimator.addAnimationSegment();
                estimator.upSegment = estimator.addAnimationSegment();
                estimator.holdSegment = estimator.addAnimationSegment();
                estimator.downSegment = estimator.addAnimationSegment();
                estimator.releaseSegment = estimator.addAnimationSegment();
                estimator.attackSegment = estimator.addAnimationSegment();
                estimator.decaySegment = estimator.addAnimationSegment();
                return null;
            }
            default: {
                // Reads a number from args[2] and applies blend to it. Any selector without a case
                // lands here and fails unless args matches this shape.
                Estimator estimator = (Estimator) args[0];
                Object[] argumentArgs = {(Expression.Arguments) args[2]};
                int tickA = TickClock.tick();
                int tickB = TickClock.tick();
                int tickC = TickClock.tick();
                double value = ((Double) Expression.Arguments.dispatch(tickA, argumentArgs, TickClock.tick(), tickB,
                        1059142583, -1059142582, tickC)).doubleValue();
                return estimator.blend(value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
