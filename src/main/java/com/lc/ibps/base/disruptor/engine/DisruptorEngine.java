package com.lc.ibps.base.disruptor.engine;

import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.util.DaemonThreadFactory;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.MDC;

/**
 * Bean that runs published models on one LMAX Disruptor consumer thread; started when the bean is
 * created and shut down, after the published models have run, when its context closes.
 */
public class DisruptorEngine {
    /**
     * Static, so it counts the started engines of every context in the JVM.
     */
    private static final AtomicInteger STARTED = new AtomicInteger();

    private Disruptor<AtomicReference<DisruptorModel<?>>> disruptor;

    /**
     * True while an engine is started.
     */
    public static boolean isDisruptorInvoke() {
        return STARTED.get() > 0;
    }

    @PostConstruct
    public void start() {
        // The size must be a power of two. A publisher waits once 1024 models are not yet run.
        // Daemon threads don't hold up JVM exit.
        disruptor = new Disruptor<>(AtomicReference::new, 1024, DaemonThreadFactory.INSTANCE);
        // Clearing the slot frees the model once it has run, instead of holding it until the slot
        // is reused.
        disruptor.handleEventsWith((event, sequence, endOfBatch) -> execute(event.getAndSet(null)));
        disruptor.start();
        // Counted only after the consumer thread is running.
        STARTED.incrementAndGet();
    }

    @PreDestroy
    public void shutdown() {
        // Uncounted first, so isDisruptorInvoke turns false before the wait.
        STARTED.decrementAndGet();
        // Returns once every published model has run.
        disruptor.shutdown();
    }

    /**
     * Hands the model to the consumer thread.
     */
    public <T> void publishEvent(DisruptorModel<T> model) {
        disruptor.getRingBuffer().publishEvent((event, sequence) -> event.set(model));
    }

    private <T> void execute(DisruptorModel<T> model) {
        if (model.getContext() != null) {
            // A null context leaves the consumer's MDC empty, because it is cleared after each
            // model.
            MDC.setContextMap(model.getContext());
        }
        try {
            model.getExecution().apply(model.getExecutionInput());
        } finally {
            // Cleared so one model's MDC never reaches the next.
            MDC.clear();
        }
    }
}
