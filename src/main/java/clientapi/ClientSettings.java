/*
 * Holds the settings for one API client: account, requested scopes, per-API options, package and
 * client class names, sign-in config, and a session id that can be set later. The constructor
 * swaps null inputs for empty or default values and precomputes allScopes once. The nested builder
 * collects the scopes and names and passes defaults for everything else.
 */
package clientapi;

import android.accounts.Account;
import android.view.View;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import collection.CompactSet;
import signin.SignInConfig;

public final class ClientSettings {
  private final Account account;
  private final Set<Scope> scopes;
  private final Set<Scope> allScopes;
  private final Map<Api<?>,
      FilterItemAdapter>
      apiOptions;
  private final View view;
  private final int gravity;
  private final String packageName;
  private final String realClientClassName;
  private final SignInConfig signInOptions;
  /**
   * Null until setSessionId is called; the only field that can change after construction.
   */
  private Integer sessionId;

  public ClientSettings(Account account, Set<Scope> scopes, Map<Api<?>,
      FilterItemAdapter> apiOptions, int gravity, View view,
                        String packageName, String realClientClassName,
                        SignInConfig signInOptions, boolean back){
      this.account = account;
      // scopes is a read-only view of the caller's set, whereas allScopes below is a copy made
      // now, so later changes to the caller's set show in getScopes but not in getAllScopes.
      this.scopes = scopes!=null ? Collections.unmodifiableSet(scopes) : Collections.emptySet();
      this.apiOptions = apiOptions != null ? apiOptions : Collections.emptyMap();
      this.view = view;
      this.gravity = gravity;
      this.packageName = packageName;
      this.realClientClassName = realClientClassName;
      this. signInOptions = signInOptions != null ? signInOptions : SignInConfig.DEFAULT;
      HashSet<Scope> all = new HashSet<>(this.scopes);
      // Union of the direct scopes and every API option's scopes, deduplicated by the HashSet; for
      // example direct {A} plus option scopes {A, B} gives {A, B}.
      for (FilterItemAdapter options : this.apiOptions.values()) all.addAll(options.scopes);
      this.allScopes = Collections.unmodifiableSet(all);
  }

  public Account getAccount() {
    return account;
  }

  public Account getDefaultAccount() {
    // Builds a new placeholder Account on each call when none was set; the stored account stays
    // null.
    return account != null ? account : new Account("<<default account>>",
        "com.google");
  }

  public Set<Scope> getAllScopes(){
    return allScopes;
  }

  public String getPackageName(){
    return packageName;
  }

  public Set<Scope> getScopes() {
    return scopes;
  }

  public final SignInConfig getSignInOptions() {
    return signInOptions;
  }

  public final Integer getSessionId() {
    return sessionId;
  }

  public final String getRealClientClassName() {
    return realClientClassName;
  }

  public final void setSessionId(Integer sessionId) {
    this.sessionId = sessionId;
  }

  public static final class ClientSettingsBuilder {
    private Account account;
    private CompactSet<Scope> scopes;
    private String packageName;
    private String realClientClassName;
    private SignInConfig signInOptions = SignInConfig.DEFAULT;
    public final ClientSettingsBuilder addScopes(Collection<Scope> scopes) {
      // The set is created on first use, so a builder that never adds scopes passes null and the
      // settings end up with an empty set.
      if (this.scopes == null) this.scopes = new CompactSet<>();
      this.scopes.addAll(scopes);
      return this;
    }

    public ClientSettings build() {
      return new ClientSettings(account, scopes, null, 0, null, packageName, realClientClassName, signInOptions, false);
    }

    public ClientSettingsBuilder setPackageName(String packageName) {
      this.packageName = packageName;
      return this;
    }

    public final ClientSettingsBuilder setAccount(Account account) {
      this.account = account;
      return this;
    }

    public final ClientSettingsBuilder setRealClientClassName(String realClientClassName) {
      this.realClientClassName = realClientClassName;
      return this;
    }
  }
}
