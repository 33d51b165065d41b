// Stand-in for the device: libgdx's Android backend and the GPU. libgdx's own classes run for real on the headless
// backend's mock Gdx.app/files/graphics/audio/input; Gdx.gl is a GL20 that draws nothing.
package com.zalrovex.stubs;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;

public final class GdxStandIn {
	public static void start() {
		if (Gdx.gl != null) {
			return;
		}
		GdxNativesLoader.load();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] { GL20.class },
				(proxy, method, args) -> {
					String name = method.getName();
					Class<?> type = method.getReturnType();
					if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
						((IntBuffer) args[2]).put(0, 1);
					}
					if (type == String.class) {
						return "";
					}
					if (type == int.class) {
						return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
					}
					if (type == boolean.class) {
						return false;
					}
					if (type == float.class) {
						return 0f;
					}
					return null;
				});
		Gdx.gl = gl;
		Gdx.gl20 = gl;
	}
}
