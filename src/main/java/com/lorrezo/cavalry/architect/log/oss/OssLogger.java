/*
 * Builds an OssLog from the stats drained out of OssAspect. It first looks up an OSSClient bean in
 * the context. When no such bean exists, the lookup throws BeansException, which is swallowed; the
 * returned log then keeps its default values and the aspect's stats are left undrained.
 */
package com.lorrezo.cavalry.architect.log.oss;

import com.aliyun.oss.OSSClient;
import com.lorrezo.cavalry.architect.log.AbstractCavalryLogger;

import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OssLogger extends AbstractCavalryLogger<OssLog> {

    private OssAspect ossAspect;

    @Override
    public OssLog getLog() {
        OssLog log = new OssLog();
        try {
            // fails with BeansException when no OSS client is configured
            OSSClient ossClient = context.getBean(OSSClient.class);
            // Sums over all signatures; for example, two signatures with counts 2 and 3 and times
            // 40 and 60 ms give count 5 and an average of 100 / 5 = 20.0 ms.
            long execCount = 0;
            long execTimeConsume = 0;

            Map<String, OssExecStat> statMap = ossAspect.getStatAndReset();
            for (Map.Entry<String, OssExecStat> entry : statMap.entrySet()) {
                OssExecStat ossExecStat = entry.getValue();
                execCount += ossExecStat.getExecCount();
                execTimeConsume += ossExecStat.getExecTimeMillisTotal();
            }

            log.setOssCount(execCount);
            // Casting to double before dividing keeps the fraction, so 7 ms over 2 calls gives
            // 3.5.
            log.setOssTimeAvg(execTimeConsume / ((double) execCount));
            log.setOssExecInfos(statMap);
        } catch (BeansException e) {
        }
        return log;
    }

    @Autowired
    public void setOssAspect(OssAspect ossAspect) {
        this.ossAspect = ossAspect;
    }
}
