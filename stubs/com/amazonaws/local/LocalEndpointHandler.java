/*
 * Stands in for the network route to AWS: listed in the SDK's request.handler2s class-path
 * resources for S3, SNS and Cognito Identity, it sends each request to the local replacement
 * server (LocalAws) whose address is in the system property "localaws.endpoint"; with the
 * property unset it does nothing. S3's virtual-host bucket moves into the path, and the ETag
 * header, which the JDK's server sends as "Etag", gets back the name S3 uses.
 */
package com.amazonaws.local;

import com.amazonaws.Request;
import com.amazonaws.Response;
import com.amazonaws.handlers.RequestHandler2;
import com.amazonaws.services.s3.model.ObjectMetadata;

import java.net.URI;

public class LocalEndpointHandler extends RequestHandler2 {

	@Override
	public void beforeRequest(Request<?> request) {
		String endpoint = System.getProperty(LocalAws.ENDPOINT_PROPERTY);
		if (endpoint == null) {
			return;
		}
		String host = request.getEndpoint().getHost();
		int s3 = host.indexOf(".s3");
		if (s3 > 0) {
			String path = request.getResourcePath();
			request.setResourcePath(host.substring(0, s3) + "/" + (path == null ? "" : path.replaceFirst("^/", "")));
		}
		request.setEndpoint(URI.create(endpoint));
	}

	@Override
	public void afterResponse(Request<?> request, Response<?> response) {
		Object result = response.getAwsResponse();
		if (System.getProperty(LocalAws.ENDPOINT_PROPERTY) != null && result instanceof ObjectMetadata) {
			Object etag = ((ObjectMetadata) result).getRawMetadataValue("Etag");
			if (etag != null) {
				((ObjectMetadata) result).setHeader("ETag", etag.toString().replace("\"", ""));
			}
		}
	}

	@Override
	public void afterError(Request<?> request, Response<?> response, Exception e) {
	}
}
