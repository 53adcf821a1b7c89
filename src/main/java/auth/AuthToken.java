package auth;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;

/**
 * AuthToken is a simple class that wraps around a String token, making sure
 * type checking is maintained where this token used.
 * 
 */
public class AuthToken {
	private String token;

	public AuthToken(String token) {
		this.token = token;
	}

	@Override
	public boolean equals(Object object) {
		// instanceof is false for null, so equals(null) returns false; a subclass instance equals
		// an AuthToken holding the same token.
		if (!(object instanceof AuthToken)) {
			return false;
		}
		AuthToken that = (AuthToken) object;

		return Objects.equal(this.token, that.token);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(token);
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("token", token).toString();
	}
}
