/*
 * Starts the test application with no database URL, no OSS endpoint and the login filter switched
 * on. It checks that the user service gives empty answers on the placeholder data source and that
 * one SystemLogger pass submits all five log types. It also checks that the filter saves the
 * request and redirects a session without a user, and that system sampling finds memory and
 * interfaces.
 */
package com.lorrezo.cavalry.architect.log;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.lorrezo.cavalry.app.TestApplication;
import com.lorrezo.cavalry.architect.csys.entry.AlipayUser;
import com.lorrezo.cavalry.architect.csys.service.AlipayUserService;
import com.lorrezo.cavalry.architect.log.hardware.SystemInfoLog;
import com.lorrezo.cavalry.architect.log.hardware.SystemInfoLogger;
import com.lorrezo.cavalry.architect.log.healthcheck.ResourceHealthLog;
import com.lorrezo.cavalry.architect.support.DummyDataSource;
import com.lorrezo.cavalry.architect.support.SavedRequest;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

import oshi.SystemInfo;

/**
 * An application with no database and no OSS settings, and with the Alipay login filter on.
 */
@SpringBootTest(classes = TestApplication.class, properties = {
        "alipay.authUrl=https://auth.example/oauth", "alipay.appId=app1", "alipay.domain=http://shop.example"})
@AutoConfigureMockMvc
class WithoutResourcesTest {

    @Autowired
    private DataSource dataSource;

    @Autowired
    private AlipayUserService alipayUserService;

    @Autowired
    private SystemLogger systemLogger;

    // The spy keeps the real pool working while recording each argument passed to submitLog.
    @SpyBean
    private CavalryLoggerPool loggerPool;

    @Autowired
    private SystemInfoLogger systemInfoLogger;

    @Autowired
    private MockMvc mockMvc;

    @Test
    @SuppressWarnings("unchecked")
    void startsOnPlaceholderDataSourceAndLogsEveryPart() {
        assertThat(dataSource).isInstanceOf(DummyDataSource.class);
        AlipayUser user = new AlipayUser();
        user.setUserId("u1");
        // On the placeholder data source, each service call answers null, 0 or false instead of
        // throwing.
        assertThat(alipayUserService.loadByUserId("u1")).isNull();
        assertThat(alipayUserService.insert(user)).isZero();
        assertThat(alipayUserService.updateByUserId(user)).isZero();
        assertThat(alipayUserService.doesUserExists("u1")).isFalse();

        // Runs one gathering pass directly.
        systemLogger.log();
        ArgumentCaptor<Object> captor = ArgumentCaptor.forClass(Object.class);
        // atLeastOnce allows for other submissions in the same context; getValue gives the most
        // recent argument.
        verify(loggerPool, atLeastOnce()).submitLog(captor.capture());
        Map<String, CavalryLog> logs = (Map<String, CavalryLog>) captor.getValue();
        // All five types are present even though oss and rds are not configured. The health map is
        // empty because there is no resource to check.
        assertThat(logs).containsOnlyKeys("systemInfo", "resourceHealth", "pv", "oss", "rds");
        assertThat(((ResourceHealthLog) logs.get("resourceHealth")).getResourceHealth()).isEmpty();
    }

    @Test
    void loginFilterRedirectsSessionWithoutUserAndPassesOneWithUser() throws Exception {
        MockHttpSession session = new MockHttpSession();
        // The session has no userInfo, so the filter answers 302 to a URL built from
        // alipay.authUrl, appId and domain, with the callback URL-encoded. It also stores the
        // request in the session.
        mockMvc.perform(get("/c/ok").servletPath("/c/ok").param("item", "7").session(session))
                .andExpect(status().isFound())
                .andExpect(redirectedUrl("https://auth.example/oauth?app_id=app1&scope=auth_user"
                        + "&redirect_uri=http%3A%2F%2Fshop.example%2Falipay%2Fauthcallback"));
        // The saved request keeps the servlet path and each parameter's array of values as sent,
        // for example item with the single value 7.
        SavedRequest savedRequest = (SavedRequest) session.getAttribute("savedRequest");
        assertThat(savedRequest.getServletPath()).isEqualTo("/c/ok");
        assertThat(savedRequest.getParameterMap().get("item")).containsExactly("7");

        // With userInfo set in the session, the filter passes the request on to the controller.
        mockMvc.perform(get("/c/ok").sessionAttr("userInfo", "u1"))
                .andExpect(status().isOk())
                .andExpect(content().string("ok"));
    }

    @Test
    void systemInfoMeasuresMemoryAndEveryInterface() {
        // There is one network entry for each interface that OSHI reports at the moment of the
        // check.
        SystemInfoLog log = systemInfoLogger.getLog();
        assertThat(log.getMemoryTotal()).isPositive();
        assertThat(log.getMemoryUsage()).isBetween(0.0, 1.0);
        assertThat(log.getNetworkInfos()).hasSize(new SystemInfo().getHardware().getNetworkIFs().length);
    }
}
