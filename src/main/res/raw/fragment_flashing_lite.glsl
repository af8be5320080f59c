// The flash: nextRGB below the line at blendAlpha of the height, lineRGB above it.
precision mediump float;
uniform vec3 iResolution;
uniform float blendAlpha;
uniform vec3 lineRGB;
uniform vec3 nextRGB;

void main() {
    gl_FragColor = vec4(mix(lineRGB, nextRGB, step(gl_FragCoord.y / iResolution.y, blendAlpha)), 1.0);
}
