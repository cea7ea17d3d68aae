/*
 * Holder implementing b_2 that keeps an executor and four collaborators given at construction, all
 * in final fields.
 */
package app.inject;

import g1.s_2;

import h1.f_2;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.inject.b_2;

import l1.l_2;

import m1.d_2;

public final class ServiceBundle implements b_2 {
    /**
     * The logger is named after g1.s_2, not this class, so its records appear under that name.
     */
    public static final Logger LOG = Logger.getLogger(s_2.class.getName());

    public final Executor executor;

    public final f_2 tokenProvider;

    public final l_2 storage;

    public final d_2 config;

    public final n1.c_2 token;

    public ServiceBundle(Executor executor, f_2 tokenProvider, l_2 storage, d_2 config, n1.c_2 token) {
        this.executor = executor;
        this.tokenProvider = tokenProvider;
        this.storage = storage;
        this.config = config;
        this.token = token;
    }
}
