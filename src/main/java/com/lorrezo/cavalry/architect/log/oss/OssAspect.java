/*
 * Counts and times every call that matches methods of the OSS client interface, keeping one
 * OssExecStat per method signature. Each stat adds up call counts, elapsed milliseconds of
 * successful calls and the exceptions thrown. OssLogger drains the map through getStatAndReset, so
 * each log covers the calls made since the previous drain.
 */
package com.lorrezo.cavalry.architect.log.oss;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;

@Configuration
@EnableAspectJAutoProxy
@Aspect
public class OssAspect {

    private ConcurrentHashMap<String, OssExecStat> execStatMap = new ConcurrentHashMap<String, OssExecStat>();

    @Pointcut("execution(* com.aliyun.oss.OSS.*(..))")
    public void execPointcut() {
    }

    @Around("execPointcut()")
    public Object aspect(ProceedingJoinPoint pjp) throws Throwable {

        String method = pjp.getSignature().toString();
        // computeIfAbsent keeps one stat per signature under concurrent first calls.
        OssExecStat execStat = execStatMap.computeIfAbsent(method, key -> new OssExecStat());

        // The count is raised before proceeding, so failed calls are counted but add no time; for
        // example, three calls with one failure give count 3 and the time of two calls.
        execStat.increaseCount();
        try {
            long current = getCurMillis();
            Object ret = pjp.proceed();
            long execTime = getCurMillis() - current;
            execStat.increaseTime(execTime);

            return ret;
        } catch (Throwable throwable) {
            // Throwables that are not Exceptions, such as Errors, are rethrown without being
            // recorded.
            if (throwable instanceof Exception) {
                execStat.increaseErr(throwable);
            }
            throw throwable;
        }
    }

    private long getCurMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Copies the entries and then clears the live map, so the next call of any signature starts a
     * new OssExecStat at zero.
     */
    public Map<String, OssExecStat> getStatAndReset() {
        HashMap<String, OssExecStat> statMap = new HashMap<String, OssExecStat>(execStatMap);
        execStatMap.clear();
        return statMap;
    }
}
