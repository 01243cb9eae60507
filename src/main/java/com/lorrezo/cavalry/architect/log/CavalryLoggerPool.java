/*
 * Serializes log objects to JSON and prints them to standard output on a fixed pool of three
 * threads, so callers return without waiting. The pool stops accepting work when the bean is
 * destroyed.
 */
package com.lorrezo.cavalry.architect.log;

import com.alibaba.fastjson.JSON;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CavalryLoggerPool {

    private Logger logger = LoggerFactory.getLogger(CavalryLoggerPool.class);

    private ExecutorService executor = Executors.newFixedThreadPool(3);

    public void submitLog(final Object log) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                System.out.println(JSON.toJSONString(log));
            }
        });
    }

    @PreDestroy
    public void shutdown() {
        // Tasks already queued still run, but any submitLog call after this is rejected with
        // RejectedExecutionException.
        executor.shutdown();
    }
}
