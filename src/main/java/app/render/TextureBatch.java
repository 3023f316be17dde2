package app.render;

import android.opengl.GLES20;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

import lib.text.codec.Strings;
import f.a.a.a0.d_2;
import f.c.a.f.j_2;
import f.c.a.f.l.a_2;
import f.c.a.f.m.k_2;

public class TextureBatch implements a_2 {

    public final k_2 defaultShader;

    public final float[] vertices;
    public final short[] indices;

    public final Matrix4 transformMatrix = new Matrix4();
    public final Matrix4 projectionMatrix = new Matrix4();
    public final Matrix4 combinedMatrix = new Matrix4();

    public final Mesh mesh;
    public boolean drawing;
    public int flushCount = 0;

    public int indexCount;
    public int vertexFloatCount;
    public Texture lastTexture;

    public boolean grayscale;

    public k_2 shader;

    public int srcColorBlend = GLES20.GL_SRC_ALPHA;
    public int dstColorBlend = GLES20.GL_ONE_MINUS_SRC_ALPHA;
    public int srcAlphaBlend = GLES20.GL_SRC_ALPHA;
    public int dstAlphaBlend = GLES20.GL_ONE_MINUS_SRC_ALPHA;

    public TextureBatch() {
        new f.c.a.f.b(1, 1, 1, 1);
        new f.c.a.f.b(0, 0, 0, 1);
        f.c.a.f.b.o00.O0o();
        f.c.a.f.b.oo0.O0o();
        vertices = new float[12000];
        indices = new short[12000];

        Mesh.VertexDataType mode;
        if (d_2.oo0 != null) {
            mode = Mesh.VertexDataType.VertexBufferObjectWithVAO;
        } else {
            mode = Mesh.VertexDataType.VertexArray;
        }

        // Вершина: позиция (2), цвет (1), второй цвет (1), текстурные координаты (2) — 6 float
        mesh = new Mesh(mode,
                false,
                2000, 12000,
                new j_2(1, 2, Strings.decode(""), 0),
                new j_2(4, 4, Strings.decode(""), 0),
                new j_2(4, 4, Strings.decode(""), 0),
                new j_2(16, 2, Strings.decode(""), 0)
        );

        String vertexShader = Strings.decode("");
        String fragmentShader = Strings.decode("");
        defaultShader = new k_2(vertexShader, fragmentShader);

        if (!defaultShader.o0) {
            throw new IllegalArgumentException(Strings.decode("") + defaultShader.ooO());
        }

        shader = defaultShader;

        projectionMatrix.setToOrtho2D(0, 0, d_2.o0.getWidth(), d_2.o0.getHeight());
    }

    public final void setupUniforms() {
        combinedMatrix.set(projectionMatrix).mul(transformMatrix);
        k_2 currentShader = shader;
        String grayscaleUniform = Strings.decode("");
        float grayscaleValue = grayscale ? 1.0F : 0.0F;
        f.c.a.f.d_2 gl20 = d_2.o00;
        currentShader.o0();
        int location = currentShader.Ooo(grayscaleUniform);
        if ((f.c.a.d.a.e) gl20 == null) throw null;
        GLES20.glUniform1f(location, grayscaleValue);
        shader.OOO(Strings.decode(""), combinedMatrix);
        shader.O(Strings.decode(""), 0);
    }

    // Начинает пакет: отключает запись глубины и включает шейдер
    @Override
    public void o() {
        if (drawing) {
            throw new IllegalStateException(Strings.decode(""));
        }
        f.c.a.d.a.e gl = (f.c.a.d.a.e) f.a.a.a0.d_2.ooo;
        if (gl == null) throw null;
        GLES20.glDepthMask(false);
        shader.o();
        setupUniforms();
        drawing = true;
    }

    // Завершает пакет: отрисовывает остаток и восстанавливает состояние GL
    @Override
    public void o00() {
        if (!drawing) {
            throw new IllegalStateException(Strings.decode(""));
        }
        if (vertexFloatCount > 0) {
            flush();
        }
        shader.O0o();
        f.c.a.d.a.e gl = (f.c.a.d.a.e) f.a.a.a0.d_2.ooo;
        if (gl == null) throw null;
        GLES20.glDepthMask(true);
        gl = (f.c.a.d.a.e) f.a.a.a0.d_2.ooo;
        if (gl == null) throw null;
        GLES20.glDisable(3042);// GLES20.GL_BLEND

        lastTexture = null;
        drawing = false;
    }

    // Задаёт функции смешивания, одинаковые для цвета и альфы
    @Override
    public void oo(int srcFunc, int dstFunc) {
        if (srcColorBlend == srcFunc &&
          dstColorBlend == dstFunc &&
          srcAlphaBlend == srcFunc &&
          dstAlphaBlend == dstFunc) {
            return;
        }
        flush();

        srcColorBlend = srcFunc;
        dstColorBlend = dstFunc;
        srcAlphaBlend = srcFunc;
        dstAlphaBlend = dstFunc;
    }

    /** Flushes this batch.
     */
    public void flush() {
        // Nothing to draw
        if (vertexFloatCount == 0) return;
        // Count flushes
        flushCount++;
        lastTexture.o();
        // Pass the accumulated vertices and indices to the mesh
        mesh.o.o00(vertices, 0, vertexFloatCount);
        mesh.o0.O0o(indices, 0, indexCount);
        f.c.a.d.a.e gl = (f.c.a.d.a.e) f.a.a.a0.d_2.ooo;
        if (gl == null) throw null;
        GLES20.glEnable(3042);// GLES20.GL_BLEND
        if (srcColorBlend != -1) {
            f.c.a.d.a.e blendGl = (f.c.a.d.a.e) f.a.a.a0.d_2.ooo;
            if (blendGl == null) throw null;
            GLES20.glBlendFuncSeparate(srcColorBlend, dstColorBlend, srcAlphaBlend, dstAlphaBlend);
        }
        mesh.ooo(shader, GLES20.GL_TRIANGLES, 0, indexCount);

        vertexFloatCount = 0;
        indexCount = 0;
    }


    public void drawIndexed(Texture texture, float[] vertices, int vertexOffset, int vertexCount, short[] indices, int indexOffset, int indexCount) {
        if (!drawing) {
            throw new IllegalStateException(Strings.decode(""));
        }

        // Эти два массива хранят аккумулированные данные вершин и индексов текущего пакета (Batch).
        final short[] tempIndices = this.indices;
        final float[] tempVertices = this.vertices;
        if (texture != lastTexture) {
            flush();
            lastTexture = texture;
            texture.oOo();
            texture.O0o();
        } else if (this.indexCount + indexCount > tempIndices.length || vertexFloatCount + vertexCount > tempVertices.length) {
            // Данные не помещаются в буфер
            flush();
        }

        // Копируем индексы со смещением на уже накопленные вершины
        int indicesCount = this.indexCount;
        // Номер первой добавляемой вершины в буфере (6 float на вершину)
        int localIndicesBegin = vertexFloatCount / 6;
        for (int i = indexOffset, c = indexOffset + indexCount; i < c; i++) {
            tempIndices[indicesCount++] = (short) (localIndicesBegin + indices[i]);
        }
        this.indexCount = indicesCount;

        // Запоминаем координаты/значения вершин в массив как есть
        d_2.OOo(vertices, vertexOffset, tempVertices, vertexFloatCount, vertexCount);
        vertexFloatCount += vertexCount;
    }


    @Override
    public void ooo(Texture texture, float[] spriteVertices, int offset, int count) {
        if (!drawing) {
            throw new IllegalStateException(Strings.decode(""));
        }

        // Эти два массива хранят аккумулированные данные вершин и индексов текущего пакета (Batch).
        final short[] tempIndices = indices;
        final float[] tempVertices = vertices;
        int allTriangleIndexCount = (count / 20 /* 4 вершины по 5 float на спрайт */) * 6 /* 2 треугольника по 3 индекса */;
        if (texture != lastTexture) {
            flush();
            lastTexture = texture;
            texture.oOo();
            texture.O0o();
        } else if (indexCount + allTriangleIndexCount > tempIndices.length
          // Вершины после добавления (6 float вместо 5 на вершину)
          // не помещаются в массив
          || (vertexFloatCount + count / 5 * 6) > tempVertices.length) {
            // Очистить буфер
            flush();
        }

        // Два треугольника на каждый спрайт из 4 вершин
        int indicesCount = indexCount;
        // Номер первой добавляемой вершины в буфере (6 float на вершину)
        int localIndicesBegin = vertexFloatCount / 6;
        for (int i = indicesCount, c = indicesCount + allTriangleIndexCount; i < c; i += 6, localIndicesBegin += 4) {
            tempIndices[i] = (short) localIndicesBegin; // значение -> индекс в массиве вершин
            tempIndices[i + 1] = (short) (localIndicesBegin + 1);
            tempIndices[i + 2] = (short) (localIndicesBegin + 2);
            tempIndices[i + 3] = (short) (localIndicesBegin + 2);
            tempIndices[i + 4] = (short) (localIndicesBegin + 3);
            tempIndices[i + 5] = (short) localIndicesBegin;
        }
        indexCount = indicesCount + allTriangleIndexCount;

        // Запоминаем координаты/значения вершин в массив,
        // добавляя к каждой вершине второй цвет
        allTriangleIndexCount = vertexFloatCount;// Переиспользование переменной
        for (int i = offset, c = offset + count; i < c; ) {
            // Вершина: позиция, цвет, второй цвет, текстурные координаты.
            /*x*/
            tempVertices[allTriangleIndexCount++] = spriteVertices[i++];
            //y
            tempVertices[allTriangleIndexCount++] = spriteVertices[i++];
            /*цвет*/
            tempVertices[allTriangleIndexCount++] = spriteVertices[i++];
            // второй упакованный цвет всегда 0
            tempVertices[allTriangleIndexCount++] = 0;
            /* текстурные координаты */
            tempVertices[allTriangleIndexCount++] = spriteVertices[i++];
            tempVertices[allTriangleIndexCount++] = spriteVertices[i++];
        }
        vertexFloatCount = allTriangleIndexCount;
    }

    // Матрица проекции
    @Override
    public Matrix4 o0() {
        return projectionMatrix;
    }
}
