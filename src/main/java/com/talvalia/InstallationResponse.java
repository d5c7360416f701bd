/*
 * Value with five final fields describing an installation outcome: uri, fid, refresh token, auth
 * token and response code. equals and hashCode use all five fields in the same order. Both treat
 * two nulls as equal and give a null field a hash of 0, so equal objects hash alike.
 */
package com.talvalia;

public final class InstallationResponse extends InstallationResult {
    public final String uri;
    public final String fid;
    public final String refreshToken;
    public final AuthToken authToken;
    public final InstallationResult.ResponseCode responseCode;

    public InstallationResponse(String uri, String fid, String refreshToken, AuthToken authToken, InstallationResult.ResponseCode responseCode) {
        this.uri = uri;
        this.fid = fid;
        this.refreshToken = refreshToken;
        this.authToken = authToken;
        this.responseCode = responseCode;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof InstallationResult) {
            InstallationResponse installationResponse = (InstallationResponse) obj;
            return (this.uri == null ? installationResponse.uri == null : this.uri.equals(installationResponse.uri)) && ((this.fid == null ? installationResponse.fid == null : this.fid.equals(installationResponse.fid)) && ((this.refreshToken == null ? installationResponse.refreshToken == null : this.refreshToken.equals(installationResponse.refreshToken)) && ((this.authToken == null ? installationResponse.authToken == null : this.authToken.equals(installationResponse.authToken)) && (this.responseCode == null ? installationResponse.responseCode == null : this.responseCode.equals(installationResponse.responseCode)))));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Each step XORs the running value with the next field's hash and multiplies by 1000003;
        // the first step starts from 1000003 itself, so a null uri gives 1000003 * 1000003,
        // wrapped to int range.
        int result = ((uri == null ? 0 : uri.hashCode()) ^ 1000003) * 1000003;
        result = (result ^ (fid == null ? 0 : fid.hashCode())) * 1000003;
        result = (result ^ (refreshToken == null ? 0 : refreshToken.hashCode())) * 1000003;
        result = (result ^ (authToken == null ? 0 : authToken.hashCode())) * 1000003;
        // The last field is XORed in without a final multiply.
        return result ^ (responseCode == null ? 0 : responseCode.hashCode());
    }

    @Override
    public final String toString() {
        // Fields appear in declaration order inside braces, and a null field is written as "null"
        // by StringBuilder.append.
        return Strings.builderOf("InstallationResponse{uri=").append(this.uri).append(", fid=").append(this.fid).append(", refreshToken=")
                .append(this.refreshToken).append(", authToken=").append(this.authToken).append(", responseCode=").append(this.responseCode).append("}").toString();
    }
}
