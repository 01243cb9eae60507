/*
 * Servlet filter that lets a request continue only when its session holds a "userInfo" attribute.
 * Otherwise it copies the request's parameters and servlet path into a SavedRequest, stores it in
 * the session as "savedRequest", and redirects to the configured Alipay authorization address.
 * That address carries the app id, the scope auth_user, and a redirect_uri built as the configured
 * domain plus "/alipay/authcallback". The three settings come from the alipay.* properties.
 */
package com.lorrezo.cavalry.architect.support;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * <pre>
 *  支付宝登录授权过滤器
 * </pre>
 */
public class AlipayAuthFilter implements Filter {

	private static final Logger logger = LoggerFactory.getLogger(AlipayAuthFilter.class);

	@Value("${alipay.authUrl}")
	private String alipayAuthUrl;

	@Value("${alipay.appId}")
	private String appId;

	@Value("${alipay.domain}")
	private String domain;

	@Override
	public void init(FilterConfig filterConfig) throws ServletException {

	}

	/*
	 * 过滤请求，判断是否支付宝授权过,session.userInfo==null则进行跳转到授权页面，并且保存当前请求参数
	 * 
	 * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest, javax.servlet.ServletResponse,
	 * javax.servlet.FilterChain)
	 */
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		// getSession() creates a session when none exists, so the saved request below always has a
		// session to go into.
		if (httpServletRequest.getSession().getAttribute("userInfo") == null) {
			SavedRequest savedRequest = new SavedRequest();
			// The entries are copied into a new HashMap so the saved copy does not depend on the
			// request's own map; the String[] values themselves are shared, not cloned.
			savedRequest.setParameterMap(new HashMap<String, String[]>(httpServletRequest.getParameterMap()));
			// Only the parameters and the servlet path are kept; the method, headers and body are
			// not saved.
			savedRequest.setServletPath(httpServletRequest.getServletPath());

			httpServletRequest.getSession().setAttribute("savedRequest", savedRequest);

			HttpServletResponse httpServletResponse = (HttpServletResponse) response;
			// The chain is not called on this path, so nothing further down runs for an
			// unauthorized request.
			httpServletResponse.sendRedirect(buildAuthRedirect());
		} else {
			chain.doFilter(request, response);
		}
	}

	@Override
	public void destroy() {

	}

	/**
	 * 构建授权重定向url
	 */
	private String buildAuthRedirect() {
		try {
			// Only the callback address is URL-encoded, so its ':' and '/' cannot break the outer
			// query string; appId and alipayAuthUrl are joined in as they are.
			String redirectUrl = URLEncoder.encode(domain + "/alipay/authcallback", "UTF-8");
			return alipayAuthUrl + "?app_id=" + appId + "&scope=auth_user" + "&redirect_uri=" + redirectUrl;
		} catch (UnsupportedEncodingException ext) {
			logger.error("format redirect url error!!!", ext);
			// UTF-8 must be supported by every Java platform, so this branch is not expected to
			// run; if it does, the error is logged and rethrown unchecked.
			throw new RuntimeException(ext);
		}
	}

}
