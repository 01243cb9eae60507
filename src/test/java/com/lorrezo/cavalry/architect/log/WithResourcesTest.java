/*
 * Runs the test application against a local database and an OSS endpoint and checks that the
 * loggers count what happens: SQL per statement text, OSS calls per method with their errors, page
 * views per path, and each resource's health. getLog hands back what was gathered since the
 * previous call and starts over, as the empty second page-view read shows. Because of that, most
 * tests call getLog once first to drain earlier activity. All methods share one application
 * context, so this draining keeps each test's numbers its own.
 */
package com.lorrezo.cavalry.architect.log;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.aliyun.oss.OSSException;
import com.lorrezo.cavalry.app.TestApplication;
import com.lorrezo.cavalry.architect.csys.entry.AlipayUser;
import com.lorrezo.cavalry.architect.csys.service.AlipayUserService;
import com.lorrezo.cavalry.architect.log.healthcheck.HealthCheckLogger;
import com.lorrezo.cavalry.architect.log.healthcheck.OssHealthCheck;
import com.lorrezo.cavalry.architect.log.healthcheck.ResourceHealth;
import com.lorrezo.cavalry.architect.log.oss.OssExecStat;
import com.lorrezo.cavalry.architect.log.oss.OssLog;
import com.lorrezo.cavalry.architect.log.oss.OssLogger;
import com.lorrezo.cavalry.architect.log.pv.ControllerAspect;
import com.lorrezo.cavalry.architect.log.pv.PvInfo;
import com.lorrezo.cavalry.architect.log.pv.PvLog;
import com.lorrezo.cavalry.architect.log.pv.PvLogger;
import com.lorrezo.cavalry.architect.log.rds.RdsLog;
import com.lorrezo.cavalry.architect.log.rds.RdsLogger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.util.ReflectionTestUtils;
import org.springframework.test.web.servlet.MockMvc;

/**
 * An application on the local MariaDB and the OSS stand-in, both started by scripts/resources.sh.
 */
@SpringBootTest(classes = TestApplication.class, properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/cavalry", "spring.datasource.username=cavalry",
        "spring.datasource.password=cavalry", "oss.endpoint=http://127.0.0.1:9190", "oss.accessKeyId=test",
        "oss.accessKeySecret=test"})
@AutoConfigureMockMvc
class WithResourcesTest {

    @Autowired
    private AlipayUserService alipayUserService;

    @Autowired
    private RdsLogger rdsLogger;

    @Autowired
    private HealthCheckLogger healthCheckLogger;

    @Autowired
    private OssLogger ossLogger;

    @Autowired
    private PvLogger pvLogger;

    // Injected so that its private urlErrorMap can be read by reflection after the requests.
    @Autowired
    private ControllerAspect controllerAspect;

    // The OSS bean from the auto-configuration; the calls made through it are what OssLogger
    // counts.
    @Autowired
    private OSS oss;

    @Autowired
    private MockMvc mockMvc;

    /**
     * Calls the protected getLog through the base type, as SystemLogger does.
     */
    static <T extends CavalryLog> T logOf(AbstractCavalryLogger<T> logger) {
        // Static and package-visible so that RefusedDatabaseTest can reach the protected getLog as
        // well.
        return logger.getLog();
    }

    @Test
    void userTableServiceThenRdsOssAndHealthLogs() {
        // Drains earlier SQL and OSS counts so the numbers checked below start from zero.
        rdsLogger.getLog();
        ossLogger.getLog();
        // A fresh random id on each run avoids colliding with rows left in the same database by
        // earlier runs.
        String userId = UUID.randomUUID().toString().replace("-", "");
        AlipayUser user = new AlipayUser();
        user.setUserId(userId);
        user.setName("Ann");
        user.setAvatar("a.png");
        user.setAccessToken("token1");
        user.setGmtTokenExpire(Timestamp.valueOf("2030-01-01 00:00:00"));
        user.setGmtCreate(Timestamp.valueOf("2026-01-01 00:00:00"));
        assertThat(alipayUserService.insert(user)).isEqualTo(1);

        AlipayUser change = new AlipayUser();
        change.setUserId(userId);
        change.setName("Bob");
        assertThat(alipayUserService.updateByUserId(change)).isEqualTo(1);
        // The first update matched one row. The same change under an id that was never inserted
        // matches none and returns 0.
        change.setUserId("nobody-" + userId.substring(0, 8));
        assertThat(alipayUserService.updateByUserId(change)).isZero();

        // The update set only the name, yet avatar and token keep their inserted values, so
        // updateByUserId leaves null fields unwritten.
        AlipayUser loaded = alipayUserService.loadByUserId(userId);
        assertThat(loaded.getName()).isEqualTo("Bob");
        assertThat(loaded.getAvatar()).isEqualTo("a.png");
        assertThat(loaded.getAccessToken()).isEqualTo("token1");
        assertThat(loaded.getGmtTokenExpire()).isEqualTo(Timestamp.valueOf("2030-01-01 00:00:00"));
        assertThat(alipayUserService.doesUserExists(userId)).isTrue();
        assertThat(alipayUserService.doesUserExists("nobody")).isFalse();

        RdsLog rdsLog = rdsLogger.getLog();
        // The stats are read through fastjson's view of the log and keyed by the exact SQL text,
        // so any change to that text breaks these lookups.
        JSONObject sqlExecInfos = ((JSONObject) JSON.toJSON(rdsLog)).getJSONObject("sqlExecInfos");
        JSONObject insert = sqlExecInfos.getJSONObject(
                "INSERT INTO kb_user (user_id,name,avatar,access_token,gmt_token_expire,gmt_create) VALUES (?,?,?,?,?,?)");
        assertThat(insert.getLongValue("execCount")).isEqualTo(1);
        assertThat(insert.containsKey("totalMillis")).isTrue();
        // 3 = one loadByUserId plus two doesUserExists calls, which use the same statement.
        assertThat(sqlExecInfos.getJSONObject("SELECT * FROM kb_user WHERE user_id = ?").getLongValue("execCount")).isEqualTo(3);
        // 6 = 1 insert + 2 updates + 3 selects.
        assertThat(rdsLog.getDalCount()).isEqualTo(6);

        // Runs the health checks now. With both resources reachable, each reports healthy, and the
        // oss entry's text is shown if it does not.
        Map<String, ResourceHealth> health = logOf(healthCheckLogger).getResourceHealth();
        assertThat(health.get("rds").isHealthy()).isTrue();
        assertThat(health.get("oss").isHealthy()).as(String.valueOf(health.get("oss"))).isTrue();

        // 5 = the calls of the one OSS health check just run: exists, create, put, delete object
        // and delete bucket, once each. The service calls above make no OSS calls.
        OssLog ossLog = ossLogger.getLog();
        assertThat(ossLog.getOssCount()).isEqualTo(5);
        // Keys are method signatures, so each is matched by its name and opening parenthesis
        // rather than in full.
        for (String method : new String[]{"doesBucketExist(", "createBucket(", "putObject(", "deleteObject(", "deleteBucket("}) {
            assertThat(ossLog.getOssExecInfos()).anySatisfy((name, stat) -> {
                assertThat(name).contains(method);
                assertThat(stat.getExecCount()).isEqualTo(1);
            });
        }
    }

    @Test
    void failingOssCallIsCountedWithItsError() {
        ossLogger.getLog();
        // A put into a bucket that does not exist throws OSSException, and it is still counted
        // once, with the exception kept in its error list.
        assertThatThrownBy(() -> oss.putObject("nosuchbucket", "k", new ByteArrayInputStream(new byte[]{1})))
                .isInstanceOf(OSSException.class);
        Map<String, OssExecStat> stats = ossLogger.getLog().getOssExecInfos();
        assertThat(stats).hasSize(1);
        OssExecStat stat = stats.values().iterator().next();
        assertThat(stat.getExecCount()).isEqualTo(1);
        assertThat(stat.getErrors()).singleElement().isInstanceOf(OSSException.class);

        // A spy over a real client to the same endpoint makes only put fail, to show how the
        // health check handles a failure partway through.
        OSS failingPut = spy(new OSSClientBuilder().build("http://127.0.0.1:9190", "test", "test"));
        doThrow(new OSSException("refused")).when(failingPut).putObject(anyString(), anyString(), any(InputStream.class));
        OssHealthCheck healthCheck = new OssHealthCheck();
        healthCheck.setOss(failingPut);
        assertThat(healthCheck.execute().isHealthy()).isFalse();
        // The check created a bucket of its own before the put. That bucket no longer exists
        // afterwards, so a failed put still leads to the bucket being deleted.
        ArgumentCaptor<String> bucket = ArgumentCaptor.forClass(String.class);
        verify(failingPut).createBucket(bucket.capture());
        assertThat(oss.doesBucketExist(bucket.getValue())).isFalse();
    }

    @Test
    void pageViewsPerJoinedPath() throws Exception {
        // Drains page views left by earlier tests.
        logOf(pvLogger);
        mockMvc.perform(get("/c/ok"));
        mockMvc.perform(get("/c/ok"));
        mockMvc.perform(get("/c/v"));
        // Both endpoints throw the same exception type. The one declared to return SimpleResponse
        // comes back as a body with success false, while the String one propagates to the caller.
        mockMvc.perform(get("/c/fail")).andExpect(jsonPath("$.success").value(false));
        assertThatThrownBy(() -> mockMvc.perform(get("/c/boom"))).hasRootCauseMessage("boom");

        Map<String, PvInfo> pv = logOf(pvLogger).getPvInfo();
        // Keys join the class mapping and the method mapping. /c/v was called but gets no entry.
        assertThat(pv).containsOnlyKeys("/c/ok", "/c/fail", "/c/boom");
        assertThat(pv.get("/c/ok").getCount().get()).isEqualTo(2);
        assertThat(pv.get("/c/fail").getCount().get()).isEqualTo(1);
        // Only the sign is checked, since a fast call may take zero time.
        assertThat(pv.get("/c/ok").getTime().get()).isNotNegative();
        // A second read comes back empty, so reading the log resets it.
        assertThat(logOf(pvLogger).getPvInfo()).isEmpty();
        // The aspect's error map is empty after the read, so no failing request stays behind in
        // it.
        assertThat((Map<?, ?>) ReflectionTestUtils.getField(controllerAspect, "urlErrorMap")).isEmpty();
    }

    @Test
    void repeatedSqlTextsAddUp() {
        RdsLog log = new RdsLog();
        // Entries with the same text add up: 2 + 3 = 5 executions and 10 + 5 = 15 ms.
        log.addSqlExecInfo("q", 2, 10);
        log.addSqlExecInfo("q", 3, 5);
        JSONObject q = ((JSONObject) JSON.toJSON(log)).getJSONObject("sqlExecInfos").getJSONObject("q");
        assertThat(q.getLongValue("execCount")).isEqualTo(5);
        assertThat(q.getLongValue("totalMillis")).isEqualTo(15);
    }
}
