/*
 * A stand-in for the GPU under Robolectric, which gives no GL context (not part of the app): a
 * shadow of android.opengl.GLES20 for the calls the face-liveness SDK's renderer makes. It draws
 * nothing; it keeps each shader's source and compiles one that is non-empty and has a main, links
 * a program of a compiled vertex and fragment shader, gives a uniform's location only for a name
 * declared `uniform` in the program's sources (else -1, and notes the name in `undeclared`), and
 * records the uniforms set on each program, the draw calls and the external (camera) texture bound at each. Named in
 * src/test/resources/robolectric.properties.
 */
package gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLES20.class)
public class GlesRecorder {
    public static final Map<Integer, String> sources = new HashMap<>();
    public static final Map<Integer, Integer> types = new HashMap<>();
    public static final Set<Integer> compiled = new HashSet<>();
    public static final Map<Integer, List<Integer>> attached = new LinkedHashMap<>();
    public static final Set<Integer> linked = new HashSet<>();
    public static final List<String> undeclared = new ArrayList<>();
    /** Per program, each uniform's last values. */
    public static final Map<Integer, Map<String, float[]>> uniforms = new HashMap<>();
    /** The program in use at each draw call, in order. */
    public static final List<Integer> draws = new ArrayList<>();
    /** The external texture bound (GL_TEXTURE_EXTERNAL_OES) at each draw call, in order (0: none). */
    public static final List<Integer> drawnTextures = new ArrayList<>();
    /** The textures generated. */
    public static final Set<Integer> textures = new HashSet<>();
    private static final Map<Integer, String> locationNames = new HashMap<>();
    private static int nextId = 1;
    private static int current;
    private static int external;

    public static void reset() {
        for (java.util.Collection<?> c : List.of(sources.keySet(), types.keySet(), compiled, attached.keySet(), linked,
                undeclared, uniforms.keySet(), draws, locationNames.keySet(), drawnTextures, textures)) {
            c.clear();
        }
        current = 0;
        external = 0;
    }

    @Implementation
    protected static int glCreateShader(int type) {
        types.put(nextId, type);
        return nextId++;
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        sources.put(shader, source);
    }

    @Implementation
    protected static void glCompileShader(int shader) {
        String source = sources.get(shader);
        if (source != null && !source.trim().isEmpty() && source.contains("void main")) {
            compiled.add(shader);
        }
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = compiled.contains(shader) ? 1 : 0;
    }

    @Implementation
    protected static String glGetShaderInfoLog(int shader) {
        return compiled.contains(shader) ? "" : "empty source or no main";
    }

    @Implementation
    protected static int glCreateProgram() {
        attached.put(nextId, new ArrayList<>());
        return nextId++;
    }

    @Implementation
    protected static void glAttachShader(int program, int shader) {
        attached.get(program).add(shader);
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        Set<Integer> stages = new HashSet<>();
        boolean allCompiled = true;
        for (int shader : attached.get(program)) {
            stages.add(types.get(shader));
            allCompiled &= compiled.contains(shader);
        }
        if (allCompiled && stages.contains(GLES20.GL_VERTEX_SHADER) && stages.contains(GLES20.GL_FRAGMENT_SHADER)) {
            linked.add(program);
        }
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = linked.contains(program) ? 1 : 0;
    }

    @Implementation
    protected static String glGetProgramInfoLog(int program) {
        return linked.contains(program) ? "" : "needs a compiled vertex and fragment shader";
    }

    @Implementation
    protected static void glUseProgram(int program) {
        current = program;
    }

    @Implementation
    protected static int glGetUniformLocation(int program, String name) {
        Pattern declared = Pattern.compile("\\buniform\\b[^;]*\\b" + Pattern.quote(name) + "\\s*(\\[\\s*\\d+\\s*\\])?\\s*;");
        for (int shader : attached.getOrDefault(program, List.of())) {
            if (declared.matcher(sources.get(shader)).find()) {
                int location = program * 10000 + Math.floorMod(name.hashCode(), 9973);
                locationNames.put(location, name);
                return location;
            }
        }
        undeclared.add(program + ":" + name);
        return -1;
    }

    @Implementation
    protected static int glGetAttribLocation(int program, String name) {
        return name.equals("aPosition") ? 0 : 1;
    }

    @Implementation
    protected static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
    }

    @Implementation
    protected static void glEnableVertexAttribArray(int index) {
    }

    private static void set(int location, float... values) {
        if (location != -1) {
            uniforms.computeIfAbsent(location / 10000, p -> new HashMap<>()).put(locationNames.get(location), values);
        }
    }

    private static float[] read(FloatBuffer buffer) {
        float[] values = new float[buffer.remaining()];
        buffer.duplicate().get(values);
        return values;
    }

    @Implementation
    protected static void glUniform1f(int location, float x) {
        set(location, x);
    }

    @Implementation
    protected static void glUniform1fv(int location, int count, FloatBuffer v) {
        set(location, read(v));
    }

    @Implementation
    protected static void glUniform2fv(int location, int count, FloatBuffer v) {
        set(location, read(v));
    }

    @Implementation
    protected static void glUniform3fv(int location, int count, FloatBuffer v) {
        set(location, read(v));
    }

    @Implementation
    protected static void glUniform4fv(int location, int count, FloatBuffer v) {
        set(location, read(v));
    }

    @Implementation
    protected static void glGenTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            textures.add(nextId);
            ids[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        if (target == GLES11Ext.GL_TEXTURE_EXTERNAL_OES) {
            external = texture;
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draws.add(current);
        drawnTextures.add(external);
    }
}
