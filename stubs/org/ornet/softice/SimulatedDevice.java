// Stand-in for the medical-device network library that no registry serves: a simulated device.
package org.ornet.softice;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.Duration;

import org.ornet.cdm.*;
import org.ornet.softice.consumer.*;
import org.ornet.softice.provider.OperationInvocationContext;

/**
 * A patient monitor: MDS "mds" (SCO "sco"), VMD "vmd", channel "channel" with the heart rate "hr" (set by
 * "hrSet", put back to 70 by the activate operation "hrReset"), the string "label" (set by "labelSet"), the enum
 * string "mode" (set by "modeSet") and the pleth wave "pleth", and the alert system "alerts" whose signal
 * "hrHighSignal" is present while the condition "hrHigh" (hr above 120) holds. Once started, the heart rate and
 * the wave change every second on a daemon thread, which also runs the operations and calls the handlers.
 */
public class SimulatedDevice {
    private static final double BASELINE = 70;
    private static final double SAMPLE_SECONDS = 0.05;
    private static final int SAMPLES = 20;

    private final MDDescription description = new MDDescription();
    private final SCODescriptor sco = descriptor(new SCODescriptor(), "sco", "SIM_SCO");
    private final EnumStringMetricDescriptor mode = metric(new EnumStringMetricDescriptor(), "mode", "SIM_MODE",
            "MDC_DIM_DIMLESS", MetricCategory.SETTING);
    private final String endpointReference = "urn:uuid:" + UUID.randomUUID();
    private final Map<String, AbstractState> states = new ConcurrentHashMap<>();
    private final List<OSCPConsumerStateChangedHandler<?>> stateHandlers = new CopyOnWriteArrayList<>();
    private final List<OSCPConsumerOperationInvokedHandler> operationHandlers = new CopyOnWriteArrayList<>();
    private volatile OSCPConnectionLostHandler connectionLostHandler;
    private final AtomicLong transactions = new AtomicLong();
    private final Random random = new Random();
    private double phase;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "simulated device");
        thread.setDaemon(true);
        return thread;
    });

    private final OSCPConsumer consumer = new OSCPConsumer() {
        public MDDescription getMDDescription() { return description; }

        public String getEndpointReference() { return endpointReference; }

        public <T extends AbstractState> T requestState(String handle, Class<T> type) {
            AbstractState state = states.get(handle);
            return type.isInstance(state) ? type.cast(state.copy()) : null;
        }

        // The future argument is ignored in this stub, unlike the library, which reports the
        // invocation's later states through it; here the final outcome reaches only the
        // operation-invoked handlers registered for the operation's handle.
        public InvocationState commitState(AbstractMetricState state, FutureInvocationState future) {
            AbstractMetricState committed = (AbstractMetricState) state.copy();
            String operation = sco.getOperations().stream()
                    .filter(o -> !(o instanceof ActivateOperationDescriptor)
                            && o.getOperationTarget().equals(committed.getDescriptorHandle()))
                    .map(Descriptor::getHandle).findFirst().orElse(null);
            return invoke(operation, () -> apply(committed));
        }

        // The future argument is ignored here too, so the outcome reaches only the matching
        // operation-invoked handlers, never the future.
        public InvocationState activate(String operationHandle, FutureInvocationState future) {
            return invoke("hrReset".equals(operationHandle) ? operationHandle : null, () -> {
                heartRate(BASELINE);
                return true;
            });
        }

        public void registerEventHandler(OSCPConsumerStateChangedHandler<?> handler) { stateHandlers.add(handler); }

        public void registerEventHandler(OSCPConsumerOperationInvokedHandler handler) { operationHandlers.add(handler); }

        public void setConnectionLostHandler(OSCPConnectionLostHandler handler) { connectionLostHandler = handler; }

        public void close() {
            stateHandlers.clear();
            operationHandlers.clear();
        }
    };

    /** Builds the device's description and its first states; the udi goes into the MDS's metadata. */
    public SimulatedDevice(String udi) {
        description.setDescriptorVersion(BigInteger.ONE);
        HydraMDSDescriptor mds = descriptor(new HydraMDSDescriptor(), "mds", "SIM_MDS");
        SystemMetaData metaData = new SystemMetaData();
        metaData.setUDI(udi);
        metaData.getModelName().add(text("Simulated patient monitor"));
        metaData.getManufacturer().add(text("Simulation"));
        metaData.getModelNumber().add("1");
        metaData.getSerialNumber().add(udi);
        mds.setMetaData(metaData);
        mds.setSCO(sco);
        description.getMDSDescriptors().add(mds);
        VMDDescriptor vmd = descriptor(new VMDDescriptor(), "vmd", "SIM_VMD");
        mds.getVMDs().add(vmd);
        ChannelDescriptor channel = descriptor(new ChannelDescriptor(), "channel", "SIM_CHANNEL");
        vmd.getChannels().add(channel);

        NumericMetricDescriptor hr = metric(new NumericMetricDescriptor(), "hr", "MDC_ECG_HEART_RATE",
                "MDC_DIM_BEAT_PER_MIN", MetricCategory.MEASUREMENT);
        hr.setResolution(BigDecimal.ONE);
        hr.setMeasurePeriod(duration("PT1S"));
        mode.getAllowedValues().add("Monitoring");
        mode.getAllowedValues().add("Standby");
        RealTimeSampleArrayMetricDescriptor pleth = metric(new RealTimeSampleArrayMetricDescriptor(), "pleth",
                "MDC_PULS_OXIM_PLETH", "MDC_DIM_DIMLESS", MetricCategory.MEASUREMENT);
        pleth.setSampleRate(duration("PT" + SAMPLE_SECONDS + "S"));
        channel.getMetrics().add(hr);
        channel.getMetrics().add(metric(new StringMetricDescriptor(), "label", "SIM_LABEL", "MDC_DIM_DIMLESS",
                MetricCategory.SETTING));
        channel.getMetrics().add(mode);
        channel.getMetrics().add(pleth);
        operation(new SetValueOperationDescriptor(), "hrSet", "hr");
        operation(new ActivateOperationDescriptor(), "hrReset", "hr");
        operation(new SetStringOperationDescriptor(), "labelSet", "label");
        operation(new SetStringOperationDescriptor(), "modeSet", "mode");

        AlertSystemDescriptor alerts = descriptor(new AlertSystemDescriptor(), "alerts", "SIM_ALERTS");
        AlertConditionDescriptor condition = descriptor(new AlertConditionDescriptor(), "hrHigh", "SIM_HR_HIGH");
        condition.getSources().add("hr");
        condition.setPriority("Me");
        CauseInfo cause = new CauseInfo();
        cause.getDescription().add(text("Heart rate above 120/min"));
        cause.setRemedyInfo(new RemedyInfo());
        cause.getRemedyInfo().getDescription().add(text("Check the patient"));
        condition.getCauseInfo().add(cause);
        AlertSignalDescriptor signal = descriptor(new AlertSignalDescriptor(), "hrHighSignal", "SIM_HR_HIGH_SIGNAL");
        signal.setConditionSignaled("hrHigh");
        signal.setSignalManifestation("Vis");
        alerts.getAlertConditions().add(condition);
        alerts.getAlertSignals().add(signal);
        channel.setAlertSystem(alerts);

        heartRate(BASELINE);
        change(stringState(new StringMetricState(), "Bed 1"), "label");
        change(stringState(new EnumStringMetricState(), "Monitoring"), "mode");
        CurrentAlertSystem alertSystemState = new CurrentAlertSystem();
        alertSystemState.setState("On");
        change(alertSystemState, "alerts");
        CurrentAlertCondition conditionState = new CurrentAlertCondition();
        conditionState.setState("On");
        change(conditionState, "hrHigh");
        signal("Off");
    }

    public OSCPConsumer consumer() { return consumer; }

    public void start() { timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS); }

    /** Stops the changes and tells the consumer that the connection is lost. */
    public void stop() {
        timer.shutdown();
        OSCPConnectionLostHandler handler = connectionLostHandler;
        if (handler != null) handler.onConnectionLost(consumer);
    }

    private void tick() {
        double rate = heartRate();
        heartRate(rate + random.nextInt(3) - 1 + Math.signum(BASELINE - rate));
        RealTimeSampleArrayValue wave = observed(new RealTimeSampleArrayValue());
        for (int i = 0; i < SAMPLES; i++) {
            phase += 2 * Math.PI * heartRate() / 60 * SAMPLE_SECONDS;
            wave.getValues().add(BigDecimal.valueOf(Math.sin(phase)));
        }
        RealTimeSampleArrayMetricState pleth = new RealTimeSampleArrayMetricState();
        pleth.setObservedValue(wave);
        change(pleth, "pleth");
        String presence = heartRate() > 120 ? "On" : "Off";
        if (!presence.equals(((CurrentAlertSignal) states.get("hrHighSignal")).getPresence())) signal(presence);
    }

    /** A committed enum value outside the allowed ones fails, as does a state without a value. */
    private boolean apply(AbstractMetricState state) {
        AbstractMetricValue value = state.getObservedValue();
        if (value == null || state.getDescriptorHandle().equals(mode.getHandle())
                && !mode.getAllowedValues().contains(((StringMetricValue) value).getValue())) return false;
        observed(value);
        change(state, state.getDescriptorHandle());
        return true;
    }

    /** Runs the effect on the device's thread and reports its outcome under a new transaction id. */
    private InvocationState invoke(String operation, BooleanSupplier effect) {
        if (operation == null) return InvocationState.FAILED;
        OperationInvocationContext context = new OperationInvocationContext(operation, transactions.incrementAndGet());
        timer.execute(() -> {
            InvocationState outcome = effect.getAsBoolean() ? InvocationState.FINISHED : InvocationState.FAILED;
            for (OSCPConsumerOperationInvokedHandler handler : operationHandlers)
                if (handler.getHandle().equals(operation)) call(() -> handler.onOperationInvoked(context, outcome));
        });
        return InvocationState.WAITING;
    }

    @SuppressWarnings("unchecked")
    private void change(AbstractState state, String handle) {
        state.setDescriptorHandle(handle);
        states.put(handle, state);
        for (OSCPConsumerStateChangedHandler<?> handler : stateHandlers)
            if (handler.getHandle().equals(handle))
                call(() -> ((OSCPConsumerStateChangedHandler<AbstractState>) handler).onStateChanged(state));
    }

    /** A failing handler must not stop the device: its thread drops a task that throws. */
    private static void call(Runnable handlerCall) {
        try {
            handlerCall.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private double heartRate() {
        return ((NumericMetricState) states.get("hr")).getObservedValue().getValue().doubleValue();
    }

    private void heartRate(double rate) {
        NumericValue value = observed(new NumericValue());
        value.setValue(BigDecimal.valueOf(rate));
        NumericMetricState state = new NumericMetricState();
        state.setObservedValue(value);
        change(state, "hr");
    }

    private void signal(String presence) {
        CurrentAlertSignal state = new CurrentAlertSignal();
        state.setState("On");
        state.setPresence(presence);
        change(state, "hrHighSignal");
    }

    private static StringMetricState stringState(StringMetricState state, String text) {
        state.setObservedValue(observed(new StringMetricValue()));
        state.getObservedValue().setValue(text);
        return state;
    }

    private static <V extends AbstractMetricValue> V observed(V value) {
        MeasurementState measurement = new MeasurementState();
        measurement.setState(MeasurementValidity.VALID);
        value.setMeasurementState(measurement);
        value.setTimeOfObservation(System.currentTimeMillis());
        return value;
    }

    private void operation(OperationDescriptor operation, String handle, String target) {
        descriptor(operation, handle, "SIM_OPERATION").setOperationTarget(target);
        sco.getOperations().add(operation);
    }

    private static <M extends MetricDescriptor> M metric(M metric, String handle, String code, String unit,
                                                         MetricCategory category) {
        descriptor(metric, handle, code).setUnit(coded(unit));
        metric.setCategory(category);
        metric.setAvailability("Cont");
        return metric;
    }

    private static <D extends Descriptor> D descriptor(D descriptor, String handle, String code) {
        descriptor.setHandle(handle);
        descriptor.setType(coded(code));
        return descriptor;
    }

    private static CodedValue coded(String code) {
        CodedValue value = new CodedValue();
        value.setCode(code);
        return value;
    }

    private static LocalizedText text(String value) {
        LocalizedText text = new LocalizedText();
        text.setLang("en");
        text.setValue(value);
        return text;
    }

    private static Duration duration(String lexical) {
        try {
            return DatatypeFactory.newInstance().newDuration(lexical);
        } catch (DatatypeConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
