/*
 * Measures page views of request-mapped handler methods. Around each method carrying
 * RequestMapping, it builds a path from the class-level and method-level mappings, counts the
 * call, adds its elapsed milliseconds, and records exceptions per path. For response-body handlers
 * declared to return SimpleResponse, an exception becomes a failure response instead of
 * propagating. PvLogger drains the counts through getStatAndReset.
 */
package com.lorrezo.cavalry.architect.log.pv;

import com.lorrezo.cavalry.architect.console.SimpleResponse;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Configuration

@EnableAspectJAutoProxy
@Aspect
public class ControllerAspect {

    /**
     * Maps a path to its call count and total elapsed milliseconds; entries are created lazily by
     * record and by the timing step.
     */
    private final ConcurrentHashMap<String, PvInfo> urlPvMap = new ConcurrentHashMap<String, PvInfo>();

    /**
     * Exceptions per path; cleared with the page views by getStatAndReset.
     */
    private final ConcurrentHashMap<String, List<ExceptionHolder>> urlErrorMap = new ConcurrentHashMap<String, List<ExceptionHolder>>();

    /**
     * Binds the method's own RequestMapping annotation to the advice parameter of the same name.
     */
    @Pointcut(value = "@annotation(requestMapping)")
    public void execPointcut(RequestMapping requestMapping) {
    }

    @Around(value = "execPointcut(requestMapping)", argNames = "pjp,requestMapping")
    public Object aspect(ProceedingJoinPoint pjp, RequestMapping requestMapping) throws Throwable {
        String subPath = null;

        // Only the first value, or else the first path, is used; value {"/a","/b"} counts both
        // URLs under "/a". A mapping with neither proceeds uncounted.
        if (requestMapping.value().length > 0) {
            subPath = requestMapping.value()[0];
        } else if (requestMapping.path().length > 0) {
            subPath = requestMapping.path()[0];
        } else {
            return pjp.proceed();
        }

        // prepend the class-level mapping
        Class<?> controllerClass = pjp.getTarget().getClass();
        // The class-level prefix is joined with no separator: "/api" plus "/users" gives
        // "/api/users", while "/api" plus "users" gives "/apiusers".
        RequestMapping annotation = controllerClass.getAnnotation(RequestMapping.class);

        if (annotation != null) {
            if (annotation.value().length > 0) {
                subPath = annotation.value()[0] + subPath;
            } else if (annotation.path().length > 0) {
                subPath = annotation.path()[0] + subPath;
            }
        }

        // "/c/v" is not counted
        if (subPath.equals("/c/v")) {
            return proceed(pjp, subPath);
        }

        // record count
        record(subPath);

        // Timing sits in finally, so failing calls still add their elapsed time, and time divided
        // by count gives the average per call.
        long start = System.currentTimeMillis();
        try {

            return proceed(pjp, subPath);
        } finally {
            long elapsed = System.currentTimeMillis() - start;
            // Uses computeIfAbsent rather than a plain get, so this cannot fail when
            // getStatAndReset cleared the entry after record ran.
            urlPvMap.computeIfAbsent(subPath, key -> new PvInfo()).getTime().addAndGet(elapsed);
        }
    }

    /**
     * Every Exception is first stored with its timestamp under the path, and only then is it
     * decided whether to return a failure response or rethrow.
     */
    private Object proceed(ProceedingJoinPoint joinPoint, String path) throws Throwable {
        try {
            return joinPoint.proceed();
        } catch (Exception e) {
            urlErrorMap.computeIfAbsent(path, key -> Collections.synchronizedList(new ArrayList<ExceptionHolder>()))
                    .add(new ExceptionHolder(e));

            Method method = ((MethodSignature) joinPoint.getSignature()).getMethod();
            // The exception is swallowed only when the method has ResponseBody or its class has
            // RestController, and the declared return type is exactly SimpleResponse; a subclass
            // return type does not match.
            if (method.getAnnotation(ResponseBody.class) != null
                    || joinPoint.getTarget().getClass().getAnnotation(RestController.class) != null) {

                if (method.getReturnType().equals(SimpleResponse.class)) {
                    return SimpleResponse.fail("");
                }
            }

            // Every other return type gets the exception back.
            throw e;
        }

    }

    /**
     * The returned map holds the live PvInfo objects; clearing both maps starts the next interval
     * from zero.
     */
    public Map<String, PvInfo> getStatAndReset() {
        Map<String, PvInfo> pvMap = new HashMap<String, PvInfo>(urlPvMap);
        urlPvMap.clear();
        urlErrorMap.clear();
        return pvMap;
    }

    /**
     * Creates the path's PvInfo on first use and raises its count atomically.
     */
    public void record(String path) {
        urlPvMap.computeIfAbsent(path, key -> new PvInfo()).getCount().incrementAndGet();
    }

    /**
     * Pairs a caught exception with the millisecond time at which it was caught.
     */
    private static class ExceptionHolder {
        private Exception exception;
        private long timestamp;

        ExceptionHolder(Exception e) {
            this.exception = e;
            this.timestamp = System.currentTimeMillis();
        }

        public Exception getException() {
            return exception;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
