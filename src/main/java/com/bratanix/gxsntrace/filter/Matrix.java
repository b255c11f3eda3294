/*
 * Dense matrix of doubles stored row by row in data. The fill and scale helpers change the matrix
 * in place, while the arithmetic methods return a new Matrix and leave both operands unchanged. No
 * method checks shapes, so callers must pass compatible dimensions, and a too-small operand ends
 * in ArrayIndexOutOfBoundsException. invert works on a copy of the rows and runs Gauss-Jordan
 * elimination with partial pivoting.
 */
package com.bratanix.gxsntrace.filter;

/**
 * 卡尔曼滤波使用的稠密矩阵 (rows x cols)
 */
public class Matrix {

    public int rows;
    public int cols;
    /**
     * Indexed as data[row][col]. Every loop trusts rows and cols rather than data.length, so the
     * two must match the array sizes.
     */
    public double[][] data;

    public Matrix(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new double[rows][cols];
    }

    /**
     * 设置为单位矩阵
     */
    public void set_identity_matrix() {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                data[i][j] = i == j ? 1.0 : 0.0;
            }
        }
    }

    /**
     * 按行依次填入数值
     */
    public void set_matrix(double... values) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                // Values are read row-major. For a 2x3 matrix, element (1,2) comes from
                // values[1*3+2] = values[5], so at least rows*cols values are needed.
                data[i][j] = values[i * cols + j];
            }
        }
    }

    /**
     * 每个元素乘以 scalar
     */
    public void scale_matrix(double scalar) {
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                data[i][j] *= scalar;
            }
        }
    }

    public Matrix multiply(Matrix b) {
        Matrix c = new Matrix(rows, b.cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < b.cols; j++) {
                double sum = 0;
                // The inner sum runs over this.cols, which must equal b.rows. For example, a 2x3
                // times a 3x1 gives a 2x1 result.
                for (int k = 0; k < cols; k++) {
                    sum += data[i][k] * b.data[k][j];
                }
                c.data[i][j] = sum;
            }
        }
        return c;
    }

    public Matrix transpose() {
        Matrix t = new Matrix(cols, rows);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                t.data[j][i] = data[i][j];
            }
        }
        return t;
    }

    public Matrix add(Matrix b) {
        Matrix c = new Matrix(rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                c.data[i][j] = data[i][j] + b.data[i][j];
            }
        }
        return c;
    }

    public Matrix subtract(Matrix b) {
        Matrix c = new Matrix(rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                c.data[i][j] = data[i][j] - b.data[i][j];
            }
        }
        return c;
    }

    /**
     * 方阵求逆 (Gauss-Jordan 消元, 列主元)
     */
    public Matrix invert() {
        int n = rows;
        Matrix a = new Matrix(n, n);
        for (int i = 0; i < n; i++) {
            // Cloning each row keeps the row swaps and eliminations below off this matrix's own
            // arrays.
            a.data[i] = data[i].clone();
        }
        Matrix inv = new Matrix(n, n);
        inv.set_identity_matrix();
        for (int col = 0; col < n; col++) {
            int pivot = col;
            for (int r = col + 1; r < n; r++) {
                // Picks the row with the largest absolute value in this column, which limits
                // rounding error from dividing by a small pivot.
                if (Math.abs(a.data[r][col]) > Math.abs(a.data[pivot][col])) {
                    pivot = r;
                }
            }
            // The same rows are swapped in inv so it stays in step with a.
            double[] tmp = a.data[col];
            a.data[col] = a.data[pivot];
            a.data[pivot] = tmp;
            tmp = inv.data[col];
            inv.data[col] = inv.data[pivot];
            inv.data[pivot] = tmp;

            double p = a.data[col][col];
            for (int j = 0; j < n; j++) {
                // For a singular matrix p is zero here, and the division produces infinities or
                // NaN instead of throwing.
                a.data[col][j] /= p;
                inv.data[col][j] /= p;
            }
            for (int r = 0; r < n; r++) {
                if (r != col) {
                    double f = a.data[r][col];
                    for (int j = 0; j < n; j++) {
                        // Clears column col in every other row. Once all columns are done, a is
                        // the identity and inv holds the inverse.
                        a.data[r][j] -= f * a.data[col][j];
                        inv.data[r][j] -= f * inv.data[col][j];
                    }
                }
            }
        }
        return inv;
    }
}
