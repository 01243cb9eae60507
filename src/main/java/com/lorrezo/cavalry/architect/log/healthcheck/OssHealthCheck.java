/*
 * Probes object storage with a full round trip: it creates a throwaway bucket under a random name,
 * writes a small object, then deletes the object and the bucket. The result is healthy only if
 * every step succeeds. The OSS client is optional at injection, so this bean exists even when
 * storage is not configured.
 */
package com.lorrezo.cavalry.architect.log.healthcheck;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSException;
import com.codahale.metrics.health.HealthCheck;

import java.io.ByteArrayInputStream;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OssHealthCheck extends HealthCheck{
    private OSS oss;

    private static final String TEST_FILE_NAME = "testFile";

    @Override
    protected Result check() throws Exception {
        // A UUID with its dashes removed gives 32 lowercase hex characters, so each run uses a
        // fresh bucket name.
        String bucket = UUID.randomUUID().toString().replace("-","");
        try{
            boolean exist = oss.doesBucketExist(bucket);
            if (!exist){
                oss.createBucket(bucket);
            }
            ByteArrayInputStream inputStream = new ByteArrayInputStream(new byte[]{104,101,108,108,111});
            oss.putObject(bucket, TEST_FILE_NAME, inputStream);
            oss.deleteObject(bucket, TEST_FILE_NAME);
            oss.deleteBucket(bucket);
            return Result.healthy();
        }catch (OSSException e){
            // Drops what a failed round trip left behind, so failing checks leave no buckets.
            try{
                oss.deleteObject(bucket, TEST_FILE_NAME);
                oss.deleteBucket(bucket);
            }catch (OSSException ignored){
            }
            // Only OSSException becomes an unhealthy result here, and cleanup errors are swallowed
            // so that the original exception is the one reported; any other exception leaves
            // check() to its caller.
            return Result.unhealthy(e);
        }
    }

    @Autowired(required = false)
    public void setOss(OSS oss) {
        this.oss = oss;
    }
}
