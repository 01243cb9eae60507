/*
 * Wraps every public method of every type in the csys.service package. When the JdbcTemplate's
 * data source is a DummyDataSource, it returns a default value instead of calling the target.
 */
package com.lorrezo.cavalry.architect.csys;

import com.lorrezo.cavalry.architect.support.DummyDataSource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SysAspect {

    /**
     * Used only to check which data source is configured.
     */
    @Autowired
    private JdbcTemplate jdbcTemplate;

    /**
     * target:com.lorrezo.cavalry.architect.csys.service.*
     */
    @Pointcut("execution(public * com.lorrezo.cavalry.architect.csys.service.*.*(..))")
    public void execPointcut() {

    }

    @Around("execPointcut()")
    public Object aspect(ProceedingJoinPoint pjp) throws Throwable {
        // without a real data source, service calls are skipped
        if (jdbcTemplate.getDataSource() instanceof DummyDataSource) {
            // Callers then see null, or 0 and false for int and boolean returns.
            Class<?> returnType = ((MethodSignature) pjp.getSignature()).getReturnType();
            // Only int and boolean get a primitive default. AlipayUserService returns only int,
            // boolean or AlipayUser, so each of its methods is covered.
            if (returnType == int.class) {
                return 0;
            }
            return returnType == boolean.class ? false : null;
        }
        // With a real data source the call runs unchanged and its exceptions propagate.
        return pjp.proceed();
    }
}
